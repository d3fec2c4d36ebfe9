package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK (not served here). sendRequest opens Weibo (package com.sina.weibo) by an
 * Intent with the extras appKey, transaction and text. Weibo answers by starting the sharing activity
 * again with the extra errCode (and errMsg): handleWeiboResponse reads an Intent that has it into a
 * BaseResponse for the handler.
 */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp() {
				mRegistered = true;
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (!mRegistered) {
					return false;
				}
				activity.startActivity(new Intent("share").setPackage("com.sina.weibo").putExtra("appKey", appKey)
						.putExtra("transaction", request.transaction).putExtra("text", request.multiMessage.textObject.text));
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("errCode", 2);
				response.errMsg = intent.getStringExtra("errMsg");
				handler.onResponse(response);
				return true;
			}
		};
	}
}
