package com.webapp.activity;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's WebView engine: a page load goes into the history and runs the client's page callbacks
 * (on the main looper); each loaded URL and each script is kept in {@link #sent}.
 */
@Implements(WebView.class)
public class ShopWebView extends ShadowWebView {

	public static final List<String> sent = new ArrayList<>();

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		sent.add(url);
		if (!url.startsWith("javascript:")) {
			pushEntryToHistory(url);
			performSuccessfulPageLoadClientCallbacks();
		}
		super.loadUrl(url, headers);
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		sent.add(script);
		super.evaluateJavascript(script, callback);
	}
}
