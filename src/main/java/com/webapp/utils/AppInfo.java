/*
 * Reads the app's version name and the device's ANDROID_ID through EcApplication's context. It
 * works only after that Application's onCreate.
 */
package com.webapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.webapp.ec000001.EcApplication;

public class AppInfo {

	public static String getVersion() {
		Context context = EcApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version.
			return "";
		}
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(EcApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
