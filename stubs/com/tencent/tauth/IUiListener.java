package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK (not served here).
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
