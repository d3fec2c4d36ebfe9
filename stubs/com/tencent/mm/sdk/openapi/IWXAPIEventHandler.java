package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (not served here).
 */
public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
