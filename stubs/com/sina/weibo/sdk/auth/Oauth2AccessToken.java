package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK (not served here): a token with the time it expires.
 */
public class Oauth2AccessToken {

	private String mToken;
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mToken = values.getString("access_token");
		String expiresIn = values.getString("expires_in", "0");
		token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return token;
	}

	public String getToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}
}
