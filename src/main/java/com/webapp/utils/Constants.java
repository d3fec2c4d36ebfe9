/*
 * Shared static values: the WeChat app id, a camera image path, and mutable fields that link the
 * WeChat callback and the location listener to their readers.
 */
package com.webapp.utils;

import android.os.Environment;

public class Constants {

	public static final String WX_APP_ID = "WX_APP_ID";

	/**
	 * Computed once when the class loads, from the external storage root at that moment.
	 */
	public static final String IMG_PATH = Environment.getExternalStorageDirectory() + "/mall/camera.png";

	/**
	 * 微信回调是分享(true)还是登录(false)
	 */
	public static boolean IS_WEIXIN_SHARE = false;

	/**
	 * Written by EcApplication.onLocationChanged. Each is "" until a fix arrives.
	 */
	public static String LOCATION_LAT = "";
	public static String LOCATION_LON = "";
}
