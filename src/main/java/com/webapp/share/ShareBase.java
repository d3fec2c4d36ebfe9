/*
 * Base for the share actions. It holds the result listener and gives empty defaults for the two
 * result paths, so each platform overrides only the path it uses.
 */
package com.webapp.share;

import android.content.Intent;

public abstract class ShareBase implements ShareApis.ShareApiAction {

	/**
	 * Subclasses call this without a null check, so it must be set before any result can arrive.
	 */
	protected ShareApis.ResultListener mResultListener;

	public void setResultListener(ShareApis.ResultListener listener) {
		mResultListener = listener;
	}

	/**
	 * 各平台只从自己的途径收到结果，其余途径不处理
	 */
	@Override
	public void handleOnNewIntentResultData(Intent intent) {
	}

	@Override
	public void handleActivityResultData(int requestCode, int resultCode, Intent data) {
	}
}
