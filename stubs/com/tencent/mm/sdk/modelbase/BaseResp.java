package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not served here).
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
