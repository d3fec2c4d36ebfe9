/*
 * Plain field holder for a payment outcome.
 */
package com.webapp.models;

public class PayResultInfo {
	/**
	 * 1:微信; 2:支付宝
	 */
	public int payPlatformCode;
	public String orderId;
	public String msg;
	public int code;
	public int payResult;
}
