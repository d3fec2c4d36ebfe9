package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK (not served here). authorize opens Weibo (package com.sina.weibo) for a
 * result by an Intent with the extras appKey, redirectUri and scope. Weibo's answer comes back to
 * onActivityResult: authorizeCallBack hands RESULT_OK's extras (access_token, expires_in) to
 * onComplete, RESULT_CANCELED to onCancel, anything else to onWeiboException.
 */
public class SsoHandler {

	private static final int REQUEST_CODE_SSO_AUTH = 32973;

	private final Activity mActivity;
	private final AuthInfo mAuthInfo;
	private WeiboAuthListener mListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		mListener = listener;
		Intent intent = new Intent("authorize").setPackage("com.sina.weibo");
		intent.putExtra("appKey", mAuthInfo.appKey).putExtra("redirectUri", mAuthInfo.redirectUrl).putExtra("scope", mAuthInfo.scope);
		mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			mListener.onComplete(data.getExtras());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			mListener.onCancel();
		} else {
			mListener.onWeiboException(new WeiboException("Weibo answered " + resultCode));
		}
	}
}
