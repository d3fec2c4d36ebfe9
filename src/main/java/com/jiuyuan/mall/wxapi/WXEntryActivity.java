/*
 * Receives WeChat's login and share answers: onCreate hands the launching intent to the shared
 * IWXAPI, which calls onResp, and the activity finishes at once so it never stays on screen.
 * Constants.IS_WEIXIN_SHARE picks the route. A share answer goes to the cached ShareWeiXin. A
 * login answer goes out as a local "weixin_callback" broadcast.
 */
package com.jiuyuan.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.webapp.ec000001.EcApplication;
import com.webapp.share.ShareApis;
import com.webapp.share.ShareWeiXin;
import com.webapp.utils.Constants;

/**
 * 微信登录和分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EcApplication.getWXAPI().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The cast holds because ShareApis maps PlatformType.WeiXin to ShareWeiXin, and that is
		// the same cached instance the share was started from.
		if (Constants.IS_WEIXIN_SHARE) {
			((ShareWeiXin) ShareApis.getInstance().getShareApiByType(ShareApis.PlatformType.WeiXin)).onResp(resp);
			return;
		}
		Intent intent = new Intent("weixin_callback");
		// The code extra is added only on success. A cancel or an error, for example errCode -4,
		// sends the broadcast without it, so listeners must treat a missing extra as failure.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			intent.putExtra("weixin_login_success_code", ((SendAuth.Resp) resp).code);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
