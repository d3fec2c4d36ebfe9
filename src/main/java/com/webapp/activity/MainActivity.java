package com.webapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jiuyuan.mall.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.webapp.download.DownloadService;
import com.webapp.ec000001.EcApplication;
import com.webapp.models.PayResultInfo;
import com.webapp.pay.PayAliAppImpl;
import com.webapp.pay.PayResultListener;
import com.webapp.pay.PayWxImpl;
import com.webapp.share.ShareApis;
import com.webapp.share.ShareBase;
import com.webapp.share.ShareParams;
import com.webapp.utils.AndroidUtils;
import com.webapp.utils.AppInfo;
import com.webapp.utils.AppPreference;
import com.webapp.utils.BitmapUtil;
import com.webapp.utils.Constants;
import com.webapp.utils.Des;
import com.webapp.utils.NetworkUtils;
import com.webapp.utils.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareApis.ResultListener so the QQ, Weibo and WeChat share helpers report back
 * through onSuccess, onCancel and onError. Implements IWeiboHandler.Response so Weibo share
 * responses arrive in onResponse; both routes end in onShareComplete.
 */
public class MainActivity extends Activity implements ShareApis.ResultListener, IWeiboHandler.Response {

	private WebView mWebView;
	/**
	 * 索引页地址
	 */
	private final String mIndexUrl = "http://m.shop.example/";

	/**
	 * 是否加载到主页，-1：没有回调onPageFinished方法；0：主页；1：非主页
	 */
	private int mIsLoadIndexPage = -1;

	/**
	 * with js 的host url
	 */
	private static final String HOST = "jsbridge.example";
	/**
	 * with js 的scheme url
	 */
	private static final String SCHEMA = "app";

	/**
	 * DES key for pay info and token data
	 */
	private static final String DES_KEY = "CHANGEME";

	/**
	 * Set when a payment starts (startPayWx, startPayAli) or when a pay request fails to decrypt.
	 * It is read later by mWxPayCallbackReceiver and afterPay, whose switch on payPlatformCode (1
	 * WeChat, 2 Alipay) picks the page callback.
	 */
	private PayResultInfo mPayResultInfo;

	/**
	 * Reset to null at the start of every doShare call, and only rebuilt when title, url and image
	 * are all present. A null value makes onShareComplete send the short status-only reply. The
	 * WeChat callbacks also read its target to tell "session" from timeline.
	 */
	private ShareParams mShareParams;
	/**
	 * The share helper chosen by the last doShare call that got past its checks. It stays set
	 * afterwards, so onActivityResult and onNewIntent keep passing SDK result data to it.
	 */
	private ShareApis.ShareApiAction mCurrentShareApi;

	/**
	 * These codes only travel as msg.what from handleOverrideURL to mHandler.handleMessage; their
	 * values just have to stay distinct from each other.
	 */
	public static final int MSG_ACCOUNT_SAVE_TOKEN = 1;
	public static final int MSG_ACCOUNT_CLEAR_TOKEN = 2;
	public static final int MSG_ACCOUNT_GET_TOKEN = 3;

	public static final int MSG_GET_PUSH_TOKEN = 4;

	public static final int MSG_PAY_WX = 5;
	public static final int MSG_PAY_ALI = 6;

	public static final int MSG_LOGIN = 7;

	public static final int MSG_CHECK_WX_INSTALLED = 10;
	public static final int MSG_CHECK_QQ_INSTALLED = 11;
	public static final int MSG_CHECK_WEIBO_INSTALLED = 12;
	public static final int MSG_CHECK_ALI_INSTALLED = 13;

	public static final int MSG_DES_DECRYPT = 14;

	public static final int MSG_UPLOAD_IMG = 15;
	public static final int MSG_CALL = 16;

	public static final int MSG_GET_LOCATION = 17;

	public static final int MSG_SHARE = 18;
	public static final int MSG_DOWNLOAD = 19;

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("friend", "url:" + url);
			// Returning false with a null URL lets the WebView handle the load itself.
			if (url == null) return false;
			// Navigations that are not consumed as bridge calls are loaded in this same WebView,
			// and true is returned, so links never leave the app. Bridge calls are consumed here
			// and never reach the network.
			if (!handleOverrideURL(view, url)) {
				mWebView.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("friend", "onPageStarted:" + url);
			// Runs again in onPageFinished, so window.ardver is also set once the page has loaded.
			putUserInfoToJs();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d("friend", "onPageFinished:" + url);
			// Only the first finished page decides this flag; onBackPressed is the only other
			// writer. For example, opening the app with a targetUrl of a product page leaves the
			// index out of the history, so the flag becomes 1.
			if (mIsLoadIndexPage == -1) {
				if (isLoadIndexUrl()) {
					mIsLoadIndexPage = 0;
				} else {
					mIsLoadIndexPage = 1;
				}
			}

			putUserInfoToJs();
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	private String mPath = "http://file.liqucn.com/upload/2015/shuru/com.sohu.inputmethod.sogou_8.1_liqucn.com.apk";

	/**
	 * 微博分享和登陆
	 */
	private SsoHandler mSinaWeiboSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mWebView = findViewById(R.id.webView);
		// Settings are applied before any URL is loaded, so the first page already runs with
		// JavaScript and DOM storage.
		setWebSetting();

		mWebView.setWebViewClient(mWebViewClient);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String s) {
				super.onReceivedTitle(webView, s);
			}
		});

		// A "targetUrl" extra from the launching intent takes priority over the index page.
		String targetUrl = getIntent().getStringExtra("targetUrl");
		if (!TextUtils.isEmpty(targetUrl)) {
			mWebView.loadUrl(targetUrl);
		} else {
			mWebView.loadUrl(mIndexUrl);
		}

		// 注册微信回调广播
		registerWxCallBackReceiver();

		if (savedInstanceState != null && mCurrentShareApi != null) {
			mCurrentShareApi.handleOnNewIntentResultData(getIntent());
		}
	}

	/**
	 * 处理自定义url
	 *
	 * @param url
	 * @return
	 */
	private boolean handleOverrideURL(WebView view, String url) {
		boolean result = true;
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Log.d("friend", "schema:" + uri.getScheme() + ";host:" + uri.getHost() + "action" + uri.getPath());
			if (uri != null && SCHEMA.equals(uri.getScheme()) && HOST.equals(uri.getHost())) {
				String action = uri.getPath();
				// String.valueOf turns a null current URL into "null". Uri.parse gives that no
				// host, so the call is dropped.
				if (!Uri.parse(mIndexUrl).getHost().equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
					// only the shop's own pages may call the bridge: another site's call is dropped
				} else if (TextUtils.isEmpty(action)) {
					result = false;
				} else {
					// obtainMessage binds the message to mHandler. The whole Uri goes in obj so
					// the handler can read its query parameters.
					Message msg = mHandler.obtainMessage();
					msg.obj = uri;
					// Matching uses contains on the path, and the first matching branch wins. This
					// order decides the outcome if one path holds two action names.
					if (action.contains(EventUrlInterface.EVENT_URL_ACCOUNT_SAVE_TOKEN)) {
						msg.what = MSG_ACCOUNT_SAVE_TOKEN;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_ACCOUNT_CLEAR_TOKEN)) {
						msg.what = MSG_ACCOUNT_CLEAR_TOKEN;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_ACCOUNT_GET_TOKEN)) {
						msg.what = MSG_ACCOUNT_GET_TOKEN;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_GET_PUSH_TOKEN)) {
						msg.what = MSG_GET_PUSH_TOKEN;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_PAY_WX)) {
						msg.what = MSG_PAY_WX;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_PAY_ALI)) {
						msg.what = MSG_PAY_ALI;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_LOGIN)) {
						msg.what = MSG_LOGIN;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_ALI_INSTALLED)) {
						msg.what = MSG_CHECK_ALI_INSTALLED;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_QQ_INSTALLED)) {
						msg.what = MSG_CHECK_QQ_INSTALLED;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_WEIBO_INSTALLED)) {
						msg.what = MSG_CHECK_WEIBO_INSTALLED;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_WX_INSTALLED)) {
						msg.what = MSG_CHECK_WX_INSTALLED;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_DES_DECRYPT)) {
						msg.what = MSG_DES_DECRYPT;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_UPLOAD_IMG)) {
						msg.what = MSG_UPLOAD_IMG;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_URL_CALL)) {
						msg.what = MSG_CALL;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_GET_LOCATION)) {
						msg.what = MSG_GET_LOCATION;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_SHARE)) {
						msg.what = MSG_SHARE;
						mHandler.sendMessage(msg);
					} else if (action.contains(EventUrlInterface.EVENT_DOWNLOAD)) {
						msg.what = MSG_DOWNLOAD;
						mHandler.sendMessage(msg);
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void setVersionToWebView() {
		// Builds javascript:window.ardver='<version>'. On KitKat and later, evaluateJavascript
		// runs it directly; older WebViews run a javascript: URL passed to loadUrl in the current
		// page.
		StringBuffer version = new StringBuffer();
		version.append("javascript:window.ardver='");
		version.append(AppInfo.getVersion()).append("'");
		if (AndroidUtils.isKitKatOrHigher()) {
			mWebView.evaluateJavascript(version.toString(), null);
		} else {
			mWebView.loadUrl(version.toString());
		}
	}

	/**
	 * Sets only the app version at present; both page-load callbacks go through here.
	 */
	private void putUserInfoToJs() {
		setVersionToWebView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("friend", "onNewIntent");
		// A relaunch that reaches this existing activity can carry a new target page, which
		// replaces the current one.
		String targetUrl = intent.getStringExtra("targetUrl");
		if (!TextUtils.isEmpty(targetUrl)) {
			mWebView.loadUrl(targetUrl);
		}

		// Some share SDKs return their result by relaunching the activity with a new intent, so
		// the intent is forwarded to the active share helper.
		if (mCurrentShareApi != null) {
			mCurrentShareApi.handleOnNewIntentResultData(intent);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebSetting() {
		// JavaScript and DOM storage are required because the whole bridge works by running script
		// in the page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * JSONObject.quote yields a double-quoted literal with quotes, backslashes and control
	 * characters escaped. U+2028 and U+2029 are legal in JSON but count as line terminators in
	 * older JavaScript, so they are escaped too. Example: a"b becomes "a\"b". A null value becomes
	 * the text "null".
	 */
	private static String jsString(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	@SuppressLint("NewApi")
	private void loadJs(String url) {
		Log.d("friend", "js:" + url);
		if (AndroidUtils.isKitKatOrHigher()) {
			mWebView.evaluateJavascript(url, null);
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("friend", mWebView.canGoBack() + "mIsLoadIndexPage :" + mIsLoadIndexPage);
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (mIsLoadIndexPage == 1) {
			mIsLoadIndexPage = 0;
			mWebView.loadUrl(mIndexUrl);
			// Clearing is delayed so it acts after the index load has started, which drops the
			// earlier pages from the back stack.
			mWebView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWebView.clearHistory();
				}
			}, 1000);
		} else {
			super.onBackPressed();
		}
	}

	private boolean isLoadIndexUrl() {
		boolean result = false;
		Log.d("friend", "hitstory");
		for (int i = 0; i < mWebView.copyBackForwardList().getSize(); i++) {
			Log.d("friend", "hitstory:" + mWebView.copyBackForwardList().getItemAtIndex(i).getUrl());
			if (mIndexUrl.equals(mWebView.copyBackForwardList().getItemAtIndex(i).getUrl())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerWxCallBackReceiver in onCreate. The WebView is then hidden, stopped,
		// emptied and destroyed, and it must not be used after destroy.
		unregisterWxCallBackBroadcast();
		mWebView.setVisibility(View.GONE);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	/**
	 * Item 0 opens the gallery and any other item opens the camera. Their results come back in
	 * onActivityResult as request codes 1 and 2.
	 */
	private void showSelectedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(0);
		builder.setTitle("选择");
		final String[] sources = {"图库", "相机"};
		builder.setItems(sources,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							selectImgFromGallery();
						} else {
							selectImgFromCamera();
						}
					}
				});
		builder.show();
	}

	/**
	 * 从相册中选择图片
	 */
	private void selectImgFromGallery() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		// Request code 1 is handled by the gallery branch of onActivityResult.
		startActivityForResult(getAlbum, 1);
	}

	/**
	 * 从相机选择图片
	 */
	private void selectImgFromCamera() {
		// The camera path writes into external storage, so without an SD card only a toast is
		// shown and the page gets no callback.
		if (!Utils.hasSDCard()) {
			Utils.showToastMessage("没有检测到SD卡，相机暂不可用");
		} else {
			File file = new File(Constants.IMG_PATH);
			// A missing file gets its parent directories created; an existing file is deleted.
			// Either way, onActivityResult's exists check only passes if the camera wrote a new
			// image.
			if (!file.exists()) {
				File dirPath = file.getParentFile(); //文件夹路径
				dirPath.mkdirs();    //创建文件夹
			} else {
				file.delete();
			}
			Uri uri = Uri.fromFile(file);
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定存储路径
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// With EXTRA_OUTPUT the camera writes the full image to Constants.IMG_PATH instead of
			// returning it in the intent; request code 2 routes back here.
			startActivityForResult(openCameraIntent, 2);
		}
	}

	/**
	 * 登录代码
	 */

	private void doQQLoginAction() {
		// Every outcome calls onLoginComplete with type 1, passing null on failure, cancel,
		// missing app or a bad response. On success it passes the response's access_token value.
		// The SDK's result reaches this listener through Tencent.onActivityResultData in
		// onActivityResult.
		Tencent qqInstance = Tencent.createInstance("QQ_APP_ID", this);
		if (qqInstance == null || !Utils.checkInstall("com.tencent.mobileqq")) {
			onLoginComplete(1, null);
		} else {
			qqInstance.login(MainActivity.this, "all", new IUiListener() {
				@Override
				public void onError(UiError uiError) {
					Log.e("Login", "QQ error:" + uiError.toString());
					onLoginComplete(1, null);
				}

				@Override
				public void onCancel() {
					Log.e("Login", "QQ cancel");
					onLoginComplete(1, null);
				}

				@Override
				public void onComplete(Object response) {
					try {
						JSONObject obj = new JSONObject(response.toString());
						String openId = obj.getString("access_token");
						Log.e("Login", "QQ onComplete");
						onLoginComplete(1, openId);
					} catch (Exception e) {
						e.printStackTrace();
						onLoginComplete(1, null);
					}
				}
			});
		}
	}

	private void doWeiboLoginAction() {
		if (!Utils.checkInstall("com.sina.weibo")) {
			onLoginComplete(2, null);
		} else {
			// The redirect URL and scope are sent with the SSO request. The result arrives through
			// authorizeCallBack in onActivityResult, which is why the handler is kept in a field.
			AuthInfo authInfo = new AuthInfo(MainActivity.this, "WEIBO_APP_KEY", "http://m.shop.example/thirdparty/weibo",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSinaWeiboSsoHandler = new SsoHandler(MainActivity.this, authInfo);
			mSinaWeiboSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onWeiboException(WeiboException e) {
					Log.e("Login", "weibo login error:" + e.getStackTrace().toString());
					onLoginComplete(2, null);
				}

				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
					// A response without a valid session is treated as failure, and the "code"
					// value, if any, is logged.
					if (accessToken.isSessionValid()) {
						onLoginComplete(2, accessToken.getToken());
					} else {
						String code = values.getString("code", "null");
						Log.e("Login", "weibo login fail, code is:" + code);
						onLoginComplete(2, null);
					}
				}

				@Override
				public void onCancel() {
					Log.e("Login", "weibo login auth cancel");
					onLoginComplete(2, null);
				}
			});
		}
	}

	/**
	 * Request codes 1 and 2 belong to image picking; every other code is offered to the QQ SDK,
	 * the Weibo SSO handler and the active share helper. The camera branch ignores resultCode and
	 * relies only on whether the file exists. A gallery failure is swallowed, and the page gets no
	 * callback.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && data != null) {
				try {
					Uri originalUri = data.getData();

					String path = BitmapUtil.getImageAbsolutePath(this, originalUri);

					setImgToPage(path);
				} catch (Exception e) {

				}
			}
		} else if (requestCode == 2) {
			File file = new File(Constants.IMG_PATH);
			if (file.exists()) {
				setImgToPage(Constants.IMG_PATH);
			}
		} else {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
			if (mSinaWeiboSsoHandler != null) {
				mSinaWeiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

			if (mCurrentShareApi != null) {
				mCurrentShareApi.handleActivityResultData(requestCode, resultCode, data);
			}
		}
	}

	private void setImgToPage(String path) {
		String url = "javascript:JSCallBackOpenCamera(";
		// The image is read from the path by BitmapUtil.bitmaptoString and handed to
		// JSCallBackOpenCamera as a data: URL inside single quotes.
		url = url + "'data:image/png;base64," + BitmapUtil.bitmaptoString(path) + "')";
		loadJs(url);
	}

	private void doWeiXinLogin() {

		// Cleared here and set in doShare's WeChat branch, so it records which WeChat flow, login
		// or share, started last.
		Constants.IS_WEIXIN_SHARE = false;

		if (!EcApplication.getWXAPI().isWXAppInstalled()) {
			onLoginComplete(3, null);
		} else {
			//send oauth request
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			EcApplication.getWXAPI().sendReq(req);
		}
	}

	/**
	 * 监听微信登陆
	 */
	BroadcastReceiver mWxCallbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing or empty code ends up as the failure reply in onLoginComplete.
			final String code = intent.getStringExtra("weixin_login_success_code");
			Log.d("Login", "weixin login success: onReceive");
			onLoginComplete(3, code);
		}
	};

	private void registerWxCallBackReceiver() {
		// LocalBroadcastManager only delivers broadcasts sent inside this process. These
		// registrations must stay paired with unregisterWxCallBackBroadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(mWxCallbackReceiver, new IntentFilter("weixin_callback"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mWxPayCallbackReceiver, new IntentFilter("weixin_pay_callback"));
	}

	private void unregisterWxCallBackBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxCallbackReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxPayCallbackReceiver);
	}

	/**
	 * ********************************************微信支付start*********************************************
	 */
	private BroadcastReceiver mWxPayCallbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Relies on mPayResultInfo having been set by startPayWx before the broadcast arrives;
			// the "result" extra becomes the message sent to the page.
			String result = intent.getStringExtra("result");
			mPayResultInfo.msg = result;
			afterPay(mPayResultInfo);
		}
	};

	private void startPayWx(String orderInfo, String orderId) {
		// The state is stored before the pay call so the broadcast receiver can complete it;
		// payPlatformCode 1 selects the WeChat branch in afterPay.
		mPayResultInfo = new PayResultInfo();
		mPayResultInfo.payPlatformCode = 1;
		mPayResultInfo.orderId = orderId;
		PayWxImpl.getInstance().startPay(orderInfo);
	}
	/**********************************************微信支付end*********************************************/

	/**
	 * ********************************************支付宝支付start*********************************************
	 */
	private void startPayAli(String orderInfo, String orderId) {
		mPayResultInfo = new PayResultInfo();
		mPayResultInfo.orderId = orderId;
		mPayResultInfo.payPlatformCode = 2;

		PayAliAppImpl helper = new PayAliAppImpl(this);
		helper.pay(orderInfo, new PayResultListener() {
			@Override
			public void onPayResult(int resultStatus, Object o) {
				mPayResultInfo.code = resultStatus;
				mPayResultInfo.msg = String.valueOf(o);
				if (resultStatus == 1) {
					mPayResultInfo.payResult = 1;
					afterPay(mPayResultInfo);
				} else if (resultStatus == 2) {
					mPayResultInfo.payResult = 3;
					afterPay(mPayResultInfo);
				} else if (resultStatus == 3) {
					mPayResultInfo.payResult = 2;
					afterPay(mPayResultInfo);
				}
			}
		});
	}

	/**
	 * Switches on the field rather than the parameter; in every call shown they are the same
	 * object. Example for Alipay: code 3 and msg "x" give
	 * JSCallBackPayAlipay("{\"code\":3,\"msg\":\"x\"}"), a JSON text passed to the page as one
	 * quoted string.
	 */
	private void afterPay(PayResultInfo payResult) {
		String url = null;
		switch (mPayResultInfo.payPlatformCode) {
			case 1: {
				url = "javascript:JSCallBackPayWechatPay(";
				url = url + jsString(payResult.msg) + ")";
				break;
			}
			case 2: {
				url = "javascript:JSCallBackPayAlipay(";

				JSONObject object = new JSONObject();
				try {
					object.put("code", payResult.code);
					object.put("msg", payResult.msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				url = url + jsString(object.toString()) + ")";
				break;
			}
		}
		loadJs(url);
	}

	/**********************************************支付宝支付end*********************************************/

	private void onLoginComplete(int type, String data) {
		String url = "javascript:JSCallBackThirdPartyLogin(";
		switch (type) {
			case 1: {
				url = url + "'qq',";
				break;
			}
			case 2: {
				url = url + "'weibo',";
				break;
			}
			case 3: {
				url = url + "'wechat',";
				break;
			}
		}

		if (TextUtils.isEmpty(data)) {
			url = url + "'0',''";
		} else {
			url = url + "'1'," + jsString(data);
		}

		url = url + ")";

		loadJs(url);
	}


	///////////////////////share start//////////////////////

	private void doShare(int shareType, String title, String content, String url, String imgUrl, String target) {
		mShareParams = null;
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(imgUrl)) {
			mShareParams = new ShareParams();
			mShareParams.setTitle(title);
			mShareParams.setContent(content);
			mShareParams.setUrl(url);
			mShareParams.target = target;
			ArrayList<String> list = new ArrayList<>();
			list.add(imgUrl);
			mShareParams.setImages(list);
		}

		switch (shareType) {
			case 1: {
				if (mShareParams != null && Utils.checkInstall("com.tencent.mobileqq")) {
					mCurrentShareApi = ShareApis.getInstance().getShareApiByType(ShareApis.PlatformType.QQ);
					((ShareBase) mCurrentShareApi).setResultListener(this);
					mCurrentShareApi.doShare(this, mShareParams);
				} else {
					onShareComplete(false, 1);
				}
				break;
			}
			case 2: {
				if (mShareParams != null && Utils.checkInstall("com.sina.weibo")) {
					mCurrentShareApi = ShareApis.getInstance().getShareApiByType(ShareApis.PlatformType.WeiBo);
					((ShareBase) mCurrentShareApi).setResultListener(this);
					mCurrentShareApi.doShare(this, mShareParams);
				} else {
					onShareComplete(false, 2);
				}
				break;
			}
			case 3: {
				if (mShareParams != null && EcApplication.getWXAPI().isWXAppInstalled()) {
					Constants.IS_WEIXIN_SHARE = true;
					mCurrentShareApi = ShareApis.getInstance().getShareApiByType(ShareApis.PlatformType.WeiXin);
					((ShareBase) mCurrentShareApi).setResultListener(this);
					mCurrentShareApi.doShare(this, mShareParams);
				} else {
					// WeChat failures report 4 (timeline) only for target "timeline"; every other
					// target reports 3.
					onShareComplete(false, "timeline".equals(target) ? 4 : 3);
				}
				break;
			}
		}
	}

	@Override
	public void onSuccess(ShareApis.PlatformType platformType) {
		switch (platformType) {
			case QQ:
				onShareComplete(true, 1);
				break;
			case WeiBo:
				onShareComplete(true, 2);
				break;
			case WeiXin:
				if (mShareParams != null && mShareParams.target.equals("session")) {
					onShareComplete(true, 3);
				} else {
					onShareComplete(true, 4);
				}
				break;
		}
	}

	@Override
	public void onCancel(ShareApis.PlatformType platformType) {
		switch (platformType) {
			case QQ:
				onShareComplete(false, 1);
				break;
			case WeiBo:
				onShareComplete(false, 2);
				break;
			case WeiXin:
				if (mShareParams != null && mShareParams.target.equals("session")) {
					onShareComplete(false, 3);
				} else {
					onShareComplete(false, 4);
				}
				break;
		}
	}

	@Override
	public void onError(ShareApis.PlatformType platformType, String errorMessage) {
		switch (platformType) {
			case QQ:
				onShareComplete(false, 1);
				break;
			case WeiBo:
				onShareComplete(false, 2);
				break;
			case WeiXin:
				if (mShareParams != null && mShareParams.target.equals("session")) {
					onShareComplete(false, 3);
				} else {
					onShareComplete(false, 4);
				}
				break;
		}
	}

	//微博分享结果回调: 0 成功, 1 取消, 2 失败
	@Override
	public void onResponse(BaseResponse baseResponse) {
		Log.d("friend", "weibo resule");
		switch (baseResponse.errCode) {
			case 0:
				onShareComplete(true, 2);
				break;
			case 1:
				onShareComplete(false, 2);
				break;
			case 2:
				onShareComplete(false, 2);
				break;
		}
	}

	/**
	 * @param shareType 1:qq; 2:weibo; 3:wechat_session; 4:wechat_timeline;
	 */
	private void onShareComplete(boolean isSuccess, int shareType) {
		String url = "javascript:JSCallBackThirdPartyShare(";
		switch (shareType) {
			case 1: {
				url = url + "'qq',";
				break;
			}
			case 2: {
				url = url + "'weibo',";
				break;
			}
			case 3: {
				url = url + "'wechat_session',";
				break;
			}
			case 4: {
				url = url + "'wechat_timeline',";
				break;
			}
		}

		if (mShareParams != null && !mShareParams.getImages().isEmpty()) {
			if (!isSuccess) {
				url = url + "'0',";
			} else {
				url = url + "'1',";
			}

			url = url + jsString(mShareParams.getTitle()) + ",";
			url = url + jsString(mShareParams.getContent()) + ",";
			url = url + jsString(mShareParams.getUrl()) + ",";
			url = url + jsString(mShareParams.getImages().get(0));

			url = url + ")";

			loadJs(url);
		} else {
			if (!isSuccess) {
				url = url + "'0'";
			} else {
				url = url + "'1'";
			}

			url = url + ")";

			loadJs(url);
		}
	}

	///////////////////////share end//////////////////////

	public interface EventUrlInterface {
		String EVENT_URL_ACCOUNT_SAVE_TOKEN = "setLocationToken";
		String EVENT_URL_ACCOUNT_CLEAR_TOKEN = "clearLocationToken";
		String EVENT_URL_ACCOUNT_GET_TOKEN = "getServerToken";

		String EVENT_URL_GET_PUSH_TOKEN = "getPushToken";

		String EVENT_URL_PAY_WX = "payWechatPay";
		String EVENT_URL_PAY_ALI = "payAlipay";

		String EVENT_URL_LOGIN = "ThirdPartyLogin";

		String EVENT_URL_CHECK_WX_INSTALLED = "checkWechatInstalled";
		String EVENT_URL_CHECK_QQ_INSTALLED = "checkQQInstalled";
		String EVENT_URL_CHECK_WEIBO_INSTALLED = "checkWeiboInstalled";
		String EVENT_URL_CHECK_ALI_INSTALLED = "checkAlipayInstalled";

		String EVENT_URL_CHECK_DES_DECRYPT = "desTest";

		String EVENT_URL_UPLOAD_IMG = "openCamera";

		String EVENT_URL_CALL = "callPhone";

		String EVENT_GET_LOCATION = "getMyGeo";

		String EVENT_SHARE = "ThirdPartyShare";

		String EVENT_DOWNLOAD = "download";
	}

	/********************main handler*******************/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url;
			// uri is null when obj is not a Uri; most cases then skip their work.
			final Uri uri = msg.obj instanceof Uri ? (Uri) msg.obj : null;
			switch (msg.what) {
				case MSG_ACCOUNT_SAVE_TOKEN:
					if (uri != null) {
						// The token is saved even when empty or missing, and the reply then
						// reports '0'.
						String token = uri.getQueryParameter("token");
						AppPreference.save("token", token);
						url = "javascript:JSCallBackSetLocationToken(";
						if (TextUtils.isEmpty(token)) {
							url = url + "'0',''";
						} else {
							url = url + "'1'," + jsString(token);
						}
						url = url + ")";
						loadJs(url);
					} else {
						loadJs("javascript:JSCallBackSetLocationToken('0','')");
					}
					break;
				case MSG_ACCOUNT_CLEAR_TOKEN:
					// Always reports '1'; the outcome of the removal is not checked.
					AppPreference.remove("token");
					loadJs("javascript:JSCallBackClearLocationToken('1')");
					break;
				case MSG_ACCOUNT_GET_TOKEN: {
					String token = AppPreference.getValue("token");
					if (TextUtils.isEmpty(token)) {
						token = "";
					}
					// The reply has five arguments: token (empty if none), "android", wifi flag
					// '1' or '0', app version and device id.
					String wifiStatus = NetworkUtils.isWifiNetorkAvailable() ? "1" : "0";
					String platform = "android";
					String version = AppInfo.getVersion();
					String udid = AppInfo.getDeviceId();
					url = "javascript:JSCallBackSetServerToken(";
					url = url + jsString(token) + ",";
					url = url + "'" + platform + "',";
					url = url + "'" + wifiStatus + "',";
					url = url + jsString(version) + ",";
					url = url + jsString(udid) + ")";
					loadJs(url);
					break;
				}
				case MSG_GET_PUSH_TOKEN: {
					String pushToken = AppPreference.getValue("push_token");
					if (TextUtils.isEmpty(pushToken)) {
						pushToken = "";
					}
					url = "javascript:JSCallBackSetPushToken(";
					url = url + jsString(pushToken) + "," + jsString(AppInfo.getDeviceId()) + ")";
					loadJs(url);
					break;
				}
				case MSG_PAY_WX: {
					// Without WeChat installed or without a uri, nothing is sent back to the page.
					if (EcApplication.getWXAPI().isWXAppInstalled() && uri != null) {
						String payInfo = uri.getQueryParameter("pay_info");
						String orderId = uri.getQueryParameter("order_id");
						try {
							// URLDecoder turns '+' into a space, so spaces are turned back into
							// '+' before Des.decrypt. Any failure reports msg "-1" through
							// afterPay.
							payInfo = URLDecoder.decode(payInfo, "UTF-8");
							payInfo = payInfo.replaceAll(" ", "+");
							payInfo = Des.decrypt(payInfo, DES_KEY);
							startPayWx(payInfo, orderId);
						} catch (Exception e) {
							e.printStackTrace();
							mPayResultInfo = new PayResultInfo();
							mPayResultInfo.payPlatformCode = 1;
							mPayResultInfo.msg = "-1";
							afterPay(mPayResultInfo);
						}
					}
					break;
				}
				case MSG_PAY_ALI: {
					// Same decode steps as WeChat pay. A failure reports code 3 with the exception
					// text through afterPay.
					if (Utils.checkInstall("com.eg.android.AlipayGphone") && uri != null) {
						String orderInfo = uri.getQueryParameter("pay_info");
						String orderId = uri.getQueryParameter("order_id");
						try {
							orderInfo = URLDecoder.decode(orderInfo, "UTF-8");
							orderInfo = orderInfo.replaceAll(" ", "+");
							Log.d("friend", "orderInfo:" + orderInfo);
							orderInfo = Des.decrypt(orderInfo, DES_KEY);
							startPayAli(orderInfo, orderId);
						} catch (Exception e) {
							e.printStackTrace();
							mPayResultInfo = new PayResultInfo();
							mPayResultInfo.payPlatformCode = 2;
							mPayResultInfo.code = 3;
							mPayResultInfo.msg = String.valueOf(e);
							afterPay(mPayResultInfo);
						}
					}
					break;
				}
				case MSG_LOGIN: {
					// Matched with contains in the order qq, weibo, wechat. An unknown platform
					// gets no reply.
					String type = uri.getQueryParameter("platform");
					if (type == null) break;
					if (type.contains("qq")) {
						doQQLoginAction();
					} else if (type.contains("weibo")) {
						doWeiboLoginAction();
					} else if (type.contains("wechat")) {
						doWeiXinLogin();
					}
					break;
				}
				case MSG_CHECK_WX_INSTALLED:
					url = "javascript:JSCallBackCheckWechatInstalled(";
					// Each installed check replies '1' or '0' in single quotes.
					url = url + "'" + (EcApplication.getWXAPI().isWXAppInstalled() ? 1 : 0) + "')";
					loadJs(url);
					break;
				case MSG_CHECK_QQ_INSTALLED:
					url = "javascript:JSCallBackCheckQQInstalled(";
					url = url + "'" + (Utils.checkInstall("com.tencent.mobileqq") ? 1 : 0) + "')";
					loadJs(url);
					break;
				case MSG_CHECK_WEIBO_INSTALLED:
					url = "javascript:JSCallBackCheckWeiboInstalled(";
					url = url + "'" + (Utils.checkInstall("com.sina.weibo") ? 1 : 0) + "')";
					loadJs(url);
					break;
				case MSG_CHECK_ALI_INSTALLED:
					url = "javascript:JSCallBackCheckAlipayInstalled(";
					url = url + "'" + (Utils.checkInstall("com.eg.android.AlipayGphone") ? 1 : 0) + "')";
					loadJs(url);
					break;
				case MSG_DES_DECRYPT:
					if (uri != null) {
						String token = uri.getQueryParameter("token");

						try {
							// A decrypt failure is only logged, and the page gets no reply.
							token = URLDecoder.decode(token, "UTF-8");
							String decStr = Des.decrypt(token, DES_KEY);
							url = "javascript:JSCallBackDesTest(";
							url = url + jsString(decStr) + ")";
							loadJs(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_UPLOAD_IMG:
					showSelectedDialog();
					break;
				case MSG_CALL:
					if (uri != null) {
						String phone = uri.getQueryParameter("phone");
						if (!TextUtils.isEmpty(phone)) {
							// The page is told '1' before the dialer opens. ACTION_DIAL only fills
							// in the number; the user still places the call. An empty phone gets
							// no reply.
							url = "javascript:JSCallBackCallPhone(";
							url = url + "'1'," + jsString(phone) + ")";
							loadJs(url);

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					}
					break;
				case MSG_GET_LOCATION: {
					// Replies with longitude, latitude and a flag that is 1 when the latitude is
					// non-empty. Example: "120.1","30.2" gives
					// JSCallBackGetMyGeo('120.1','30.2','1').
					int isOk = TextUtils.isEmpty(Constants.LOCATION_LAT) ? 0 : 1;
					url = "javascript:JSCallBackGetMyGeo('";
					url = url + Constants.LOCATION_LON + "','" + Constants.LOCATION_LAT + "','";
					url = url + isOk + "')";
					loadJs(url);
				}
				break;
				case MSG_SHARE: {
					if (uri != null) {
						String platform = uri.getQueryParameter("platform");
						if (platform == null) break;
						String title = uri.getQueryParameter("title");
						String content = uri.getQueryParameter("content");
						String shareUrl = uri.getQueryParameter("url");
						String imgUrl = uri.getQueryParameter("image_url");
						// qq and qqzone both use the QQ helper and differ only in target. weibo
						// has no target. An unknown platform gets no reply.
						if (platform.equals("weibo")) {
							doShare(2, title, content, shareUrl, imgUrl, null);
						} else if (platform.equals("wechat_session")) {
							doShare(3, title, content, shareUrl, imgUrl, "session");
						} else if (platform.equals("wechat_timeline")) {
							doShare(3, title, content, shareUrl, imgUrl, "timeline");
						} else if (platform.equals("qqzone")) {
							doShare(1, title, content, shareUrl, imgUrl, "qqzone");
						} else if (platform.equals("qq")) {
							doShare(1, title, content, shareUrl, imgUrl, "qq");
						}
					}
				}
				break;
				case MSG_DOWNLOAD: {
					if (uri != null) {
						String path = uri.getQueryParameter("path");
						if (!TextUtils.isEmpty(path)) {
							// The path query value is passed unchanged to DownloadService as the
							// "path" extra, and no reply is sent to the page.
							Intent intent = new Intent(MainActivity.this, DownloadService.class);
							intent.putExtra("path", path);
							startService(intent);
						}
					}
				}
				break;
			}
		}
	};
}
