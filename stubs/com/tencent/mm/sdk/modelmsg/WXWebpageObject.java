package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (not served here).
 */
public class WXWebpageObject {
	public String webpageUrl;
}
