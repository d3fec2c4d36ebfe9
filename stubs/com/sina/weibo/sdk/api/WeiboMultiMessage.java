package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served here): only the text.
 */
public class WeiboMultiMessage {
	public TextObject textObject;
}
