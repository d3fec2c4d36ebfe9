package com.webapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jiuyuan.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host that starts the app (see README): it starts the manifest's launcher activity, with the
 * targetUrl property as its extra, hands each link of the links property to the WebView's client as
 * the page would tap it, and prints each URL the WebView loads and each script the activity sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopWebView.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("targetUrl", System.getProperty("targetUrl"));
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		WebView webView = Robolectric.buildActivity(launcher, intent).setup().get().findViewById(R.id.webView);
		print();
		for (String link : System.getProperty("links", "").trim().split("\\s+")) {
			if (!link.isEmpty()) {
				System.out.println("tap " + link);
				shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
				print();
			}
		}
	}

	/** Runs what the app posted (a pay answer comes from another thread), then prints what the WebView got. */
	private static void print() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		for (String sent : ShopWebView.sent) {
			System.out.println("webview " + sent);
		}
		ShopWebView.sent.clear();
	}
}
