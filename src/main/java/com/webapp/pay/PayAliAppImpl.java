/*
 * Runs an Alipay payment off the main thread and reports a three-way status back on the UI thread.
 * The blocking PayTask.pay call runs on a new thread. Its result string is parsed inside
 * runOnUiThread, so the listener is always called on the main thread.
 */
package com.webapp.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class PayAliAppImpl {

	private final Activity mActivity;

	public PayAliAppImpl(Activity activity) {
		mActivity = activity;
	}

	public void pay(final String orderInfo, final PayResultListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(orderInfo, true);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String resultStatus = getValue(result, "resultStatus");
						// The mapping is 9000 to 1, 8000 to 2, and anything else, including a
						// missing status, to 3.
						int status = "9000".equals(resultStatus) ? 1 : "8000".equals(resultStatus) ? 2 : 3;
						listener.onPayResult(status, getValue(result, "memo"));
					}
				});
			}
		}).start();
	}

	/**
	 * 结果形如 resultStatus={9000};result={...};memo={...}
	 */
	private static String getValue(String result, String key) {
		// For "resultStatus={9000};result={ok};memo={paid}" and key "memo", the match starts at
		// "memo={". Skipping key.length()+2 lands after "{", and substring stops at the next "}",
		// giving "paid". A missing key gives "".
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		return result.substring(start, result.indexOf('}', start));
	}
}
