/*
 * Reports whether the device is on Wi-Fi right now: an active network must exist, be connected,
 * and be of Wi-Fi type.
 */
package com.webapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.webapp.ec000001.EcApplication;

public class NetworkUtils {

	public static boolean isWifiNetorkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) EcApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result here means no active network, and the method returns false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
