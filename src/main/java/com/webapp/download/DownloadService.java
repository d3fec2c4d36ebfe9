/*
 * Downloads one URL per intent on the IntentService worker thread, saves it under the public
 * Downloads directory, and then asks the system to open it with an ACTION_VIEW intent. The MIME
 * type comes from the server, except that .apk files are forced to the package-archive type.
 */
package com.webapp.download;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载 path 指向的文件到公共下载目录，然后打开它
 */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String path = intent.getStringExtra("path");
		// mkdirs' result is ignored. If the directory cannot be made, the FileOutputStream below
		// fails and is handled as an IOException.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		File file = new File(dir, Uri.parse(path).getLastPathSegment());
		String type;
		try {
			URLConnection connection = new URL(path).openConnection();
			type = connection.getContentType();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// read returns -1 at end of stream, which ends the loop. Each pass writes only the
				// count actually read.
				for (int count; (count = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, count);
				}
			}
		} catch (IOException e) {
			Log.e("Download", "download failed: " + path, e);
			// On any network or file error nothing is opened. The failure is only logged.
			return;
		}
		if (file.getName().endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
		}
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(file), type);
		// The start comes from a service context, not an activity, so the new-task flag is needed.
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(view);
	}
}
