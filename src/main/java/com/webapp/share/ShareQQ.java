/*
 * Shares to QQ or Qzone through the Tencent SDK. Both routes report through one listener, tagged
 * PlatformType.QQ, into the inherited result listener.
 */
package com.webapp.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQ extends ShareBase {

	private final IUiListener mUiListener = new IUiListener() {
		// A Qzone share also reports as QQ, so receivers cannot tell the two apart from the
		// platform value.
		@Override
		public void onComplete(Object response) {
			mResultListener.onSuccess(ShareApis.PlatformType.QQ);
		}

		@Override
		public void onError(UiError uiError) {
			mResultListener.onError(ShareApis.PlatformType.QQ, uiError.errorMessage);
		}

		@Override
		public void onCancel() {
			mResultListener.onCancel(ShareApis.PlatformType.QQ);
		}
	};

	@Override
	public void doShare(Activity activity, ShareParams params) {
		Bundle bundle = new Bundle();
		bundle.putString("title", params.getTitle());
		bundle.putString("summary", params.getContent());
		bundle.putString("targetUrl", params.getUrl());
		bundle.putString("imageUrl", params.getImages().get(0));
		// A new Tencent instance is made for each share. The listener stays the field above, so
		// answers for any share reach the same mResultListener.
		Tencent tencent = Tencent.createInstance("QQ_APP_ID", activity);
		// Only the exact string "qqzone" goes to Qzone. Null or any other target shares to QQ.
		if ("qqzone".equals(params.target)) {
			tencent.shareToQzone(activity, bundle, mUiListener);
		} else {
			tencent.shareToQQ(activity, bundle, mUiListener);
		}
	}
}
