/*
 * Stores strings in one private SharedPreferences file named "app", reached through
 * EcApplication's context.
 */
package com.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.webapp.ec000001.EcApplication;

public class AppPreference {

	private static SharedPreferences preferences() {
		return EcApplication.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
	}

	public static void save(String key, String value) {
		// apply updates the in-memory map at once and writes to disk later, so a following
		// getValue already sees the value.
		preferences().edit().putString(key, value).apply();
	}

	public static void remove(String key) {
		preferences().edit().remove(key).apply();
	}

	public static String getValue(String key) {
		// Returns null, not "", for a key never saved or removed.
		return preferences().getString(key, null);
	}
}
