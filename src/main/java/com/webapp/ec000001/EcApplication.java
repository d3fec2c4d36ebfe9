/*
 * Application object that, during onCreate, publishes itself as a static Context and creates and
 * registers the single IWXAPI that the share, pay and wxapi classes use. Every static getter here
 * returns null until onCreate has run. It also listens for location on each enabled provider and
 * copies the latest fix into Constants as strings.
 */
package com.webapp.ec000001;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.webapp.utils.Constants;

public class EcApplication extends Application implements LocationListener {

	private static Context sContext;
	private static IWXAPI sWXAPI;

	public static Context getContext() {
		return sContext;
	}

	public static IWXAPI getWXAPI() {
		return sWXAPI;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
		// registerApp must follow createWXAPI before any sendReq. PayWxImpl and ShareWeiXin rely
		// on this having run.
		sWXAPI = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
		sWXAPI.registerApp(Constants.WX_APP_ID);

		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			// Updates come at most every 60000 ms and only after a 50 m move, on every provider
			// enabled at startup. Providers enabled later are not added.
			locationManager.requestLocationUpdates(provider, 60000, 50, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// With latitude 31.25 and longitude 121.5, the fields become "31.25" and "121.5". They
		// stay "" until the first fix.
		Constants.LOCATION_LAT = String.valueOf(location.getLatitude());
		Constants.LOCATION_LON = String.valueOf(location.getLongitude());
	}
}
