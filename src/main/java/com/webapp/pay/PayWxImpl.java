/*
 * Singleton that turns a JSON pay order into a WeChat PayReq and sends it through EcApplication's
 * IWXAPI. The answer comes back through WXPayEntryActivity's broadcast, not through this class.
 */
package com.webapp.pay;

import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.webapp.ec000001.EcApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWxImpl {

	private static final PayWxImpl sInstance = new PayWxImpl();

	public static PayWxImpl getInstance() {
		return sInstance;
	}

	public void startPay(String orderInfo) {
		PayReq req = new PayReq();
		try {
			// All seven keys are required. getString throws on the first missing one, and then
			// nothing is sent.
			JSONObject json = new JSONObject(orderInfo);
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
		} catch (JSONException e) {
			Log.e("PayWx", "bad pay info: " + orderInfo, e);
			return;
		}
		EcApplication.getWXAPI().sendReq(req);
	}
}
