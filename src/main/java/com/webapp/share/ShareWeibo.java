/*
 * Shares to Weibo as a single text message. It keeps the activity and API from doShare because the
 * answer comes back later as a new intent to that activity. handleOnNewIntentResultData then
 * passes it to the activity's IWeiboHandler.Response.
 */
package com.webapp.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class ShareWeibo extends ShareBase {

	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Held so that the later callback can reach the same activity. It must implement
	 * IWeiboHandler.Response.
	 */
	private Activity mActivity;

	@Override
	public void doShare(Activity activity, ShareParams params) {
		mActivity = activity;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		TextObject textObject = new TextObject();
		// Everything goes into one text: title "T", content "C", url "u" and image "i" give "T C u
		// i". Null parts appear as "null".
		textObject.text = params.getTitle() + " " + params.getContent() + " " + params.getUrl() + " " + params.getImages().get(0);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds is used as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = new WeiboMultiMessage();
		request.multiMessage.textObject = textObject;
		mWeiboShareAPI.sendRequest(activity, request);
	}

	/**
	 * 微博的结果经 onNewIntent 回到分享的 Activity，由它的 onResponse 处理
	 */
	@Override
	public void handleOnNewIntentResultData(Intent intent) {
		// This needs a prior doShare on this same cached instance. Otherwise mWeiboShareAPI is
		// null, and a non-Response activity fails the cast.
		mWeiboShareAPI.handleWeiboResponse(intent, (IWeiboHandler.Response) mActivity);
	}
}
