/*
 * Small helpers over EcApplication's context: an installed-package check, a storage-mounted check,
 * and a short toast.
 */
package com.webapp.utils;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.webapp.ec000001.EcApplication;

public class Utils {

	public static boolean checkInstall(String packageName) {
		try {
			// Presence is tested by lookup alone. Only NameNotFoundException means absent.
			EcApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasSDCard() {
		// Only a read-write mount counts. Read-only or unmounted storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showToastMessage(String message) {
		Toast.makeText(EcApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
