/*
 * Shares a web page to WeChat through EcApplication's IWXAPI. WXEntryActivity routes the answer to
 * onResp here, which turns errCode into success, cancel or error. It does so only when
 * Constants.IS_WEIXIN_SHARE is true at that moment.
 */
package com.webapp.share;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.webapp.ec000001.EcApplication;

public class ShareWeiXin extends ShareBase {

	@Override
	public void doShare(Activity activity, ShareParams params) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getUrl();
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = params.getTitle();
		message.description = params.getContent();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is made unique by the current time in milliseconds, for example
		// "webpage" followed by the millisecond count.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// Only "timeline" posts to Moments. Null or anything else, such as "session", goes to a
		// chat.
		req.scene = "timeline".equals(params.target) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		EcApplication.getWXAPI().sendReq(req);
	}

	/**
	 * 微信的结果经 WXEntryActivity 回到这里
	 */
	public void onResp(BaseResp resp) {
		// Any code other than OK or user cancel is reported as an error with the SDK's errStr,
		// which may be empty.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			mResultListener.onSuccess(ShareApis.PlatformType.WeiXin);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			mResultListener.onCancel(ShareApis.PlatformType.WeiXin);
		} else {
			mResultListener.onError(ShareApis.PlatformType.WeiXin, resp.errStr);
		}
	}
}
