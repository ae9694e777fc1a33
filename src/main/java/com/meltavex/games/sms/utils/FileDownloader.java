/*
 * Streams a URL's body into a named file under the RenRenGamesPay folder of external storage. copy
 * is shared with PayApkInstaller, which uses it for the bundled asset.
 */
package com.meltavex.games.sms.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the RenRenGamesPay folder of external storage; blocks, so run it off
 * the main thread.
 */
public final class FileDownloader {

	public static void downloadFile(String url, String fileName) throws IOException {
		File file = new File(new File(Environment.getExternalStorageDirectory(), "RenRenGamesPay"), fileName);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// getInputStream throws on a failed connection before the try, so no file is created in
		// that case.
		InputStream in = conn.getInputStream();
		try {
			copy(in, file);
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	static void copy(InputStream in, File file) throws IOException {
		// Creates or overwrites the file; the caller still owns the input stream and closes it.
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
