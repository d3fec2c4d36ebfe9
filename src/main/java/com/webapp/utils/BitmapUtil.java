/*
 * Turns a picked image Uri into a file path, and a file into a Base64 PNG string for embedding in
 * a page.
 */
package com.webapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			// A file Uri already holds the path, so no query is made.
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			// Returns null when the provider gives no cursor or no rows. The try-with-resources
			// closes the cursor either way.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public static String bitmaptoString(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any decodable format is re-encoded as PNG. PNG is lossless, so the quality value 100 has
		// no effect.
		BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the output on one line, so it can sit inside a single-line script string.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
