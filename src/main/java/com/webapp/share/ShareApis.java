/*
 * Registry that hands out one share implementation per platform and caches it, so later callbacks
 * reach the same instance the share started on. It also defines the result-listener and action
 * interfaces that the implementations use.
 */
package com.webapp.share;

import android.app.Activity;
import android.content.Intent;

import java.util.EnumMap;
import java.util.Map;

public class ShareApis {

	public enum PlatformType {
		QQ, WeiBo, WeiXin
	}

	public interface ResultListener {
		void onSuccess(PlatformType platformType);

		void onCancel(PlatformType platformType);

		void onError(PlatformType platformType, String errorMessage);
	}

	public interface ShareApiAction {
		void doShare(Activity activity, ShareParams params);

		void handleOnNewIntentResultData(Intent intent);

		void handleActivityResultData(int requestCode, int resultCode, Intent data);
	}

	private static final ShareApis sInstance = new ShareApis();

	/**
	 * An EnumMap holds at most one action per PlatformType. It is filled lazily and never cleared.
	 */
	private final Map<PlatformType, ShareApiAction> mActions = new EnumMap<>(PlatformType.class);

	public static ShareApis getInstance() {
		return sInstance;
	}

	public ShareApiAction getShareApiByType(PlatformType type) {
		if (!mActions.containsKey(type)) {
			// QQ maps to ShareQQ and WeiBo to ShareWeibo. Any other type, which here is only
			// WeiXin, maps to ShareWeiXin.
			mActions.put(type, type == PlatformType.QQ ? new ShareQQ() : type == PlatformType.WeiBo ? new ShareWeibo() : new ShareWeiXin());
		}
		return mActions.get(type);
	}
}
