package com.webapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.jiuyuan.mall.R;
import com.jiuyuan.mall.wxapi.WXEntryActivity;
import com.jiuyuan.mall.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.webapp.download.DownloadService;
import com.webapp.utils.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopWebView.class)
public class MainActivityTest {

	/**
	 * Page loaded when no targetUrl is given, and also what the second back press loads.
	 */
	private static final String INDEX = "http://m.shop.example/";
	/**
	 * Links under this prefix are handled as native calls. The action follows the host and its
	 * arguments are query parameters.
	 */
	private static final String BRIDGE = "app://jsbridge.example/";
	/**
	 * Every share field is set, so answers echo T, C, u and i. Tests append the platform value:
	 * qq, qqzone, weibo or wechat_timeline.
	 */
	private static final String SHARE = "ThirdPartyShare?title=T&content=C&url=u&image_url=i&platform=";

	/**
	 * The same static list the ShopWebView shadow appends to. It outlives each activity, so
	 * start() clears it.
	 */
	private final List<String> sent = ShopWebView.sent;
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;

	@Before
	public void start() {
		start(null);
	}

	/** LocalBroadcastManager outlives a test: its activities go, as they would on a device. */
	@After
	public void stop() {
		controller.destroy();
	}

	/**
	 * Destroys any earlier activity before building another, so only one listens for broadcasts.
	 * sent is cleared first, so index 0 is the new activity's first load. A null targetUrl makes
	 * it load INDEX.
	 */
	private void start(String targetUrl) {
		if (controller != null) {
			stop();
		}
		sent.clear();
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("targetUrl", targetUrl)).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.webView);
		// Runs posted main-looper work, so the first load and the version script are in sent
		// before any assertion.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String last() {
		// Assumes sent is not empty. That holds after start(), because the first load is recorded.
		return sent.get(sent.size() - 1);
	}

	/** Taps a link in the page as the page does; returns the last URL or script the WebView got. */
	private String tap(String url) {
		// Calls the client directly, as a link click in the page would reach the activity. The
		// WebView itself does not navigate.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		idle();
		return last();
	}

	private void install(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			// A bare PackageInfo is enough for getPackageInfo to succeed, which is all
			// Utils.checkInstall tests.
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	/** The partner app answers the activity's startActivityForResult. */
	private String answer(int resultCode, Intent data) {
		// The activity must already have started something for result, or the shadow returns null
		// here. The result is delivered against that request's intent.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
		idle();
		return last();
	}

	/** WeChat answers by starting the app's wxapi activity. */
	private String wechatAnswers(Class<? extends Activity> entry, int type, int errCode, String code) {
		// handleIntent rebuilds the response from the extras type, errCode and code. These tests
		// pass 5 with the pay entry, 1 for login and 2 for share.
		Robolectric.buildActivity(entry, new Intent().putExtra("type", type).putExtra("errCode", errCode).putExtra("code", code)).setup();
		idle();
		return last();
	}

	private static String encrypt(String text) throws Exception {
		// Mirrors Des.decrypt with the same mode, padding and key-as-IV. URI encoding keeps '+',
		// '/' and '=' intact as a query value.
		byte[] key = "CHANGEME".getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return Uri.encode(java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8"))));
	}

	@Test
	public void startLoadsIndexOrTargetAndEachPageGetsVersion() {
		assertEquals(INDEX, sent.get(0));
		// After each page load the activity sends a script setting window.ardver to the app
		// version, 1.0 here.
		assertEquals("javascript:window.ardver='1.0'", last());
		tap("http://m.shop.example/item/1");
		assertTrue(sent.contains("http://m.shop.example/item/1"));
		// A new intent with targetUrl loads it in the existing WebView, without a new activity.
		controller.newIntent(new Intent().putExtra("targetUrl", "http://m.shop.example/cart"));
		assertEquals("http://m.shop.example/cart", shadowOf(webView).getLastLoadedUrl());
		start("http://m.shop.example/item/2");
		assertEquals("http://m.shop.example/item/2", sent.get(0));
	}

	@Test
	public void backGoesBackThenToIndexOnceThenFinishes() {
		start("http://m.shop.example/item/1");
		tap("http://m.shop.example/item/2");
		activity.onBackPressed();
		// With history present, the first back press calls goBack.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		activity.onBackPressed();
		// The second back press loads INDEX.
		assertEquals(INDEX, shadowOf(webView).getLastLoadedUrl());
		// One second of main-looper time passes before the third press, which the test expects to
		// finish the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tokensAreStoredClearedAndSentWithDeviceInfo() {
		// A fixed ANDROID_ID makes the device id in the answers predictable.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		// With no token the answer is '0' and empty. With token=t1 it is '1' and the stored value.
		assertEquals("javascript:JSCallBackSetLocationToken('0','')", tap(BRIDGE + "setLocationToken"));
		assertEquals("javascript:JSCallBackSetLocationToken('1',\"t1\")", tap(BRIDGE + "setLocationToken?token=t1"));
		// The answer holds the token, the platform, a flag that reads '0' before Wi-Fi is set and
		// '1' after, the version and the device id.
		assertEquals("javascript:JSCallBackSetServerToken(\"t1\",'android','0',\"1.0\",\"dev42\")", tap(BRIDGE + "getServerToken"));
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("javascript:JSCallBackClearLocationToken('1')", tap(BRIDGE + "clearLocationToken"));
		// After clearLocationToken the stored token comes back as "".
		assertEquals("javascript:JSCallBackSetServerToken(\"\",'android','1',\"1.0\",\"dev42\")", tap(BRIDGE + "getServerToken"));
		// getPushToken reads the "push_token" preference saved here.
		AppPreference.save("push_token", "p9");
		assertEquals("javascript:JSCallBackSetPushToken(\"p9\",\"dev42\")", tap(BRIDGE + "getPushToken"));
		// Once the WebView has gone to a host outside the shop, a bridge call sends nothing.
		tap("http://other.example/");
		int before = sent.size();
		tap(BRIDGE + "getServerToken");
		assertEquals(before, sent.size());
	}

	@Test
	public void partnerAppsAreReportedInstalledOnlyWhenTheyAre() {
		String[] actions = {"checkWechatInstalled", "checkQQInstalled", "checkWeiboInstalled", "checkAlipayInstalled"};
		for (String action : actions) {
			// Before any install, each check answers '0'.
			assertTrue(tap(BRIDGE + action).endsWith("Installed('0')"));
		}
		install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", "com.eg.android.AlipayGphone");
		for (String action : actions) {
			// After installing the four packages, each check answers '1'.
			assertTrue(tap(BRIDGE + action).endsWith("Installed('1')"));
		}
	}

	@Test
	public void desTestAnswersTheDecryptedText() throws Exception {
		// A space, a plus and non-ASCII text check the whole round trip through URI encoding,
		// Base64, DES and UTF-8.
		assertEquals("javascript:JSCallBackDesTest(\"订单 42+\")", tap(BRIDGE + "desTest?token=" + Uri.encode(encrypt("订单 42+"))));
	}

	@Test
	public void callPhoneAnswersAndCallsOnlyWithANumber() {
		int before = sent.size();
		tap(BRIDGE + "callPhone");
		// With no phone parameter, nothing is answered and nothing is started.
		assertEquals(before, sent.size());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("javascript:JSCallBackCallPhone('1',\"10086\")", tap(BRIDGE + "callPhone?phone=10086"));
		Intent call = shadowOf(app).getNextStartedActivity();
		// A number gives an answer of '1' and a dial intent with a tel: Uri, not a direct call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void getMyGeoAnswersTheLastFix() {
		// Before any fix, both coordinates are empty and the flag is '0'.
		assertEquals("javascript:JSCallBackGetMyGeo('','','0')", tap(BRIDGE + "getMyGeo"));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.25);
		location.setLongitude(121.5);
		// The simulated fix reaches EcApplication's listener, which stores it in Constants. The
		// answer lists longitude before latitude.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
		assertEquals("javascript:JSCallBackGetMyGeo('121.5','31.25','1')", tap(BRIDGE + "getMyGeo"));
	}

	@Test
	public void wechatPayGoesToWechatAndItsAnswerToThePage() throws Exception {
		// The JSON holds the seven keys PayWxImpl reads, then is encrypted as the page would send
		// it.
		String payInfo = encrypt("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pre7\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		String pay = BRIDGE + "payWechatPay?order_id=9&pay_info=" + payInfo;
		tap(pay);
		// Without WeChat installed, nothing is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		install("com.tencent.mm");
		tap(pay);
		Intent toWechat = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWechat.getPackage());
		// The PayReq fields travel in the intent to WeChat, so prepayId and packageValue can be
		// checked there.
		assertEquals("pre7", toWechat.getStringExtra("prepayId"));
		assertEquals("Sign=WXPay", toWechat.getStringExtra("packageValue"));
		// WXPayEntryActivity forwards errCode as text, so 0 gives "0" and -2 gives "-2".
		assertEquals("javascript:JSCallBackPayWechatPay(\"0\")", wechatAnswers(WXPayEntryActivity.class, 5, 0, null));
		tap(pay);
		assertEquals("javascript:JSCallBackPayWechatPay(\"-2\")", wechatAnswers(WXPayEntryActivity.class, 5, -2, null));
	}

	/** Taps the link, then waits for the answer that comes from another thread. */
	private String tapAndWait(String url) throws InterruptedException {
		int before = sent.size();
		tap(url);
		// Polls up to 500 times at 10 ms, about five seconds, idling the looper each time, because
		// runOnUiThread posts the answer there. On timeout it returns the old last entry, so the
		// assertion fails instead of hanging.
		for (int i = 0; i < 500 && sent.size() == before; i++) {
			Thread.sleep(10);
			idle();
		}
		return last();
	}

	@Test
	public void alipayAnswersUnpaidUnlessPaid() throws Exception {
		String pay = BRIDGE + "payAlipay?order_id=9&pay_info=" + encrypt("subject=mall&total_fee=0.01");
		// Without Alipay installed, the last entry is still the version script, so no answer was
		// sent.
		assertEquals("javascript:window.ardver='1.0'", tap(pay));
		install("com.eg.android.AlipayGphone");
		// The default PayTask answer is neither 9000 nor 8000, so it maps to code 3 with memo
		// "unpaid".
		assertEquals("javascript:JSCallBackPayAlipay(\"{\\\"code\\\":3,\\\"msg\\\":\\\"unpaid\\\"}\")", tapAndWait(pay));
		String unpaid = PayTask.answer;
		// Status 9000 maps to code 1, and memo "paid" comes out of getValue. The finally block
		// restores the default for later tests.
		PayTask.answer = "resultStatus={9000};result={ok};memo={paid}";
		try {
			assertEquals("javascript:JSCallBackPayAlipay(\"{\\\"code\\\":1,\\\"msg\\\":\\\"paid\\\"}\")", tapAndWait(pay));
		} finally {
			PayTask.answer = unpaid;
		}
	}

	@Test
	public void loginWithQQ() {
		tap(BRIDGE + "ThirdPartyLogin");
		// With QQ not installed, the login answers '0' with no token.
		assertEquals("javascript:JSCallBackThirdPartyLogin('qq','0','')", tap(BRIDGE + "ThirdPartyLogin?platform=qq"));
		install("com.tencent.mobileqq");
		tap(BRIDGE + "ThirdPartyLogin?platform=qq");
		// QQ's result JSON in key_response yields its access_token.
		assertEquals("javascript:JSCallBackThirdPartyLogin('qq','1',\"qqtoken\")",
				answer(Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"access_token\":\"qqtoken\"}")));
		tap(BRIDGE + "ThirdPartyLogin?platform=qq");
		// A cancelled result answers '0' with no token.
		assertEquals("javascript:JSCallBackThirdPartyLogin('qq','0','')", answer(Activity.RESULT_CANCELED, null));
	}

	@Test
	public void loginWithWeiboNeedsAValidToken() {
		install("com.sina.weibo");
		tap(BRIDGE + "ThirdPartyLogin?platform=weibo");
		assertEquals("javascript:JSCallBackThirdPartyLogin('weibo','1',\"wbtoken\")",
				answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "wbtoken").putExtra("expires_in", "3600")));
		tap(BRIDGE + "ThirdPartyLogin?platform=weibo");
		// expires_in 0 makes the same token count as invalid, so the answer is '0'.
		assertEquals("javascript:JSCallBackThirdPartyLogin('weibo','0','')",
				answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "wbtoken").putExtra("expires_in", "0")));
	}

	@Test
	public void loginWithWechatGetsTheCode() {
		install("com.tencent.mm");
		tap(BRIDGE + "ThirdPartyLogin?platform=wechat");
		// The request to WeChat asks for the snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", shadowOf(app).getNextStartedActivity().getStringExtra("scope"));
		// WXEntryActivity's broadcast carries the code only on success. errCode -4 below leaves it
		// out, and the answer is '0'.
		assertEquals("javascript:JSCallBackThirdPartyLogin('wechat','1',\"wxcode\")", wechatAnswers(WXEntryActivity.class, 1, 0, "wxcode"));
		tap(BRIDGE + "ThirdPartyLogin?platform=wechat");
		assertEquals("javascript:JSCallBackThirdPartyLogin('wechat','0','')", wechatAnswers(WXEntryActivity.class, 1, -4, null));
	}

	@Test
	public void shareToQQAndQzone() {
		// With QQ not installed, the share answers '0' but still echoes every field.
		assertEquals("javascript:JSCallBackThirdPartyShare('qq','0',\"T\",\"C\",\"u\",\"i\")", tap(BRIDGE + SHARE + "qq"));
		install("com.tencent.mobileqq");
		tap(BRIDGE + SHARE + "qq");
		assertEquals("javascript:JSCallBackThirdPartyShare('qq','1',\"T\",\"C\",\"u\",\"i\")",
				answer(Activity.RESULT_OK, new Intent().putExtra("key_response", "{}")));
		tap(BRIDGE + SHARE + "qqzone");
		// The qqzone target starts the Qzone action instead of QQ's.
		assertEquals("shareToQzone", shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
		// A Qzone answer is reported under 'qq', the same tag ShareQQ uses for both routes.
		assertEquals("javascript:JSCallBackThirdPartyShare('qq','0',\"T\",\"C\",\"u\",\"i\")", answer(Activity.RESULT_CANCELED, null));
	}

	@Test
	public void shareWithoutImageAnswersAtOnce() {
		install("com.tencent.mobileqq");
		tap(BRIDGE + "ThirdPartyShare?title=T");
		// With no image_url, the qq share answers '0' at once and echoes no fields.
		assertEquals("javascript:JSCallBackThirdPartyShare('qq','0')", tap(BRIDGE + "ThirdPartyShare?platform=qq&title=T&url=http://u"));
	}

	@Test
	public void shareToWeiboAnswersByNewIntent() {
		install("com.sina.weibo");
		tap(BRIDGE + SHARE + "weibo");
		assertEquals("com.sina.weibo", shadowOf(app).getNextStartedActivity().getPackage());
		// Weibo's answer arrives as a new intent to the activity. errCode 0 gives '1'.
		controller.newIntent(new Intent().putExtra("errCode", 0));
		assertEquals("javascript:JSCallBackThirdPartyShare('weibo','1',\"T\",\"C\",\"u\",\"i\")", last());
	}

	@Test
	public void shareToWechatTimeline() {
		install("com.tencent.mm");
		tap(BRIDGE + SHARE + "wechat_timeline");
		Intent toWechat = shadowOf(app).getNextStartedActivity();
		// Scene 1 is the timeline scene that ShareWeiXin picks for a timeline target, and the url
		// goes as webpageUrl.
		assertEquals(1, toWechat.getIntExtra("scene", -1));
		assertEquals("u", toWechat.getStringExtra("webpageUrl"));
		assertEquals("javascript:JSCallBackThirdPartyShare('wechat_timeline','1',\"T\",\"C\",\"u\",\"i\")",
				wechatAnswers(WXEntryActivity.class, 2, 0, null));
	}

	@Test
	public void galleryPictureGoesToThePage() throws Exception {
		File png = new File(app.getCacheDir(), "pick.png");
		try (OutputStream out = new FileOutputStream(png)) {
			// A 3×2 PNG in the cache stands for the picked gallery image.
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap(BRIDGE + "openCamera");
		// Item 0 of the dialog opens the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String js = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		String prefix = "javascript:JSCallBackOpenCamera('data:image/png;base64,";
		assertTrue(js.startsWith(prefix));
		// The answer wraps the Base64 PNG in a data URL. Dropping the trailing two characters
		// leaves only the Base64, which must decode to a 3-pixel-wide image.
		byte[] image = Base64.decode(js.substring(prefix.length(), js.length() - 2), Base64.NO_WRAP);
		assertEquals(3, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void cameraWithoutStorageShowsAToast() {
		// With storage unmounted, choosing the camera, item 1, shows the toast and starts nothing
		// for result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(BRIDGE + "openCamera");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("没有检测到SD卡，相机暂不可用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void downloadSavesTheFileAndOpensIt() throws Exception {
		// An arbitrary body, compared byte for byte after the download.
		final byte[] body = {80, 75, 3, 4, 42};
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			tap(BRIDGE + "download?path=" + Uri.encode("http://127.0.0.1:" + server.getAddress().getPort() + "/files/shop.apk"));
			// The started service is not run on its own. The test builds it from the recorded
			// intent and drives create and startCommand, and the IntentService worker thread then
			// does the download.
			Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			Intent view = null;
			// The view intent comes from that worker thread, so the test polls for up to about
			// five seconds.
			for (int i = 0; i < 500 && view == null; i++) {
				Thread.sleep(10);
				view = shadowOf(app).getNextStartedActivity();
			}
			// The .apk suffix overrides the server's content type.
			assertEquals("application/vnd.android.package-archive", view.getType());
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shop.apk");
			assertEquals(Uri.fromFile(file), view.getData());
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		} finally {
			// The server is stopped in the finally block, so a failed assertion does not leave it
			// bound.
			server.stop(0);
		}
	}
}
