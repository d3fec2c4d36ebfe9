package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK (not served here). Each call opens QQ (package com.tencent.mobileqq) for a
 * result by an Intent whose action is the call (login, shareToQQ, shareToQzone), with the extras appid
 * and scope or the share's fields. QQ's answer comes back to onActivityResult, and
 * onActivityResultData hands it to the call's listener: RESULT_OK with the JSON extra key_response to
 * onComplete, RESULT_CANCELED to onCancel, anything else to onError.
 */
public class Tencent {

	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private static final Map<Integer, IUiListener> sWaiting = new HashMap<>();

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		open(activity, REQUEST_LOGIN, new Intent("login").putExtra("scope", scope), listener);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		open(activity, REQUEST_QQ_SHARE, new Intent("shareToQQ").putExtras(params), listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		open(activity, REQUEST_QZONE_SHARE, new Intent("shareToQzone").putExtras(params), listener);
	}

	private void open(Activity activity, int requestCode, Intent intent, IUiListener listener) {
		sWaiting.put(requestCode, listener);
		activity.startActivityForResult(intent.setPackage("com.tencent.mobileqq").putExtra("appid", mAppId), requestCode);
	}

	/**
	 * @param listener null for the listener given with the call
	 * @return false when no call of this SDK waits for requestCode
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		IUiListener waiting = sWaiting.remove(requestCode);
		if (waiting == null) {
			return false;
		}
		if (listener == null) {
			listener = waiting;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
			return true;
		}
		String response = data == null ? null : data.getStringExtra("key_response");
		if (resultCode == Activity.RESULT_OK && response != null) {
			try {
				listener.onComplete(new JSONObject(response));
				return true;
			} catch (JSONException e) {
				// not QQ's answer: an error below
			}
		}
		listener.onError(new UiError(resultCode, "no answer from QQ", response));
		return true;
	}
}
