package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (not served here): only the web page message.
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
