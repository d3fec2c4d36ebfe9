package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK (not served here). sendReq opens WeChat (package com.tencent.mm) by an
 * Intent with the extras appid, type (1 sign-in, 2 message, 5 pay), transaction and the request's
 * fields. WeChat answers by starting the app's wxapi activity with the extras type, errCode, errStr
 * and (sign-in) code, which handleIntent reads into a response.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mAppId;

			@Override
			public boolean registerApp(String appId) {
				mAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				context.startActivity(new Intent().setPackage("com.tencent.mm").putExtras(bundle)
						.putExtra("appid", mAppId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				if (intent.getIntExtra("type", 0) == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("code");
					resp = auth;
				}
				resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
