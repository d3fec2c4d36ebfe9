package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (not served here). errCode: 0 success, 1 cancel, 2 failure.
 */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
