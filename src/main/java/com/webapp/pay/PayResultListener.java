package com.webapp.pay;

public interface PayResultListener {
	/**
	 * @param resultStatus 1:支付成功; 2:等待确认; 3:支付失败
	 */
	void onPayResult(int resultStatus, Object o);
}
