/*
 * Builds file-system names: a directory under external storage, or under the app's internal files
 * directory when external storage is not mounted, and a timestamped .jpg file name.
 */
package com.jaltelio.seat.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	// SD 卡上的目录（没有 SD 卡时用应用内部目录），不存在则创建
	public static String getDir(String name, Context ctx) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : ctx.getFilesDir();
		File dir = new File(root, name);
		// mkdirs creates any missing parents and does nothing when the directory already exists.
		dir.mkdirs();
		return dir.getPath();
	}

	// 以当前时间命名的图片文件名
	public static String dateformaterfilename() {
		// The name has second resolution, so two calls within the same second give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
	}
}
