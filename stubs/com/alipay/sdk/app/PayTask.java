package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK (a billing service, not served here): no payment is made. It answers
 * unpaid (resultStatus 6001) unless a test's own call sets {@link #answer}.
 */
public class PayTask {

	public static String answer = "resultStatus={6001};result={};memo={unpaid}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return answer;
	}
}
