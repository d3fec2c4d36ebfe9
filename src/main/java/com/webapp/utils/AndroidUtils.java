/*
 * Single API-level check: true on KitKat (API 19) or later.
 */
package com.webapp.utils;

import android.os.Build;

public class AndroidUtils {

	public static boolean isKitKatOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
