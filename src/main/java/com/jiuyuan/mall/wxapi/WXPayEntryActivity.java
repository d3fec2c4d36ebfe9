/*
 * Receives WeChat's payment answer through the shared IWXAPI and finishes at once. The raw errCode
 * goes to local listeners as a string in a "weixin_pay_callback" broadcast.
 */
package com.jiuyuan.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.webapp.ec000001.EcApplication;

/**
 * 微信支付的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EcApplication.getWXAPI().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("weixin_pay_callback");
		// There is no mapping here: errCode 0 becomes "0" and -2 becomes "-2". Interpreting the
		// value is left to the receiver.
		intent.putExtra("result", String.valueOf(resp.errCode));
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
