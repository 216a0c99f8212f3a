/*
 * Downloads a file over HTTP into SeatOrder.apk inside the directory FileUtils.getDir picks,
 * reporting bytes written to a ProgressDialog, and returns that file; the connection is closed on
 * every path.
 */
package com.jaltelio.seat.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateOperation {

	// 下载新版本安装包，进度显示在 pd 上（在子线程调用）
	public static File getApkFromServer(String url, ProgressDialog pd, Context ctx) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		try {
			// Any final status of 300 or above ends in an IOException.
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			pd.setMax(conn.getContentLength());
			File file = new File(FileUtils.getDir("seatorder", ctx), "SeatOrder.apk");
			// Each download overwrites the same file; both streams close even if a read or write
			// throws.
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[4096];
				int n, total = 0;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					total += n;
					pd.setProgress(total);
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
