package com.zaltaren.shopmall.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {

	/**
	 * Writes bm as JPEG to path and returns that File (also when writing failed).
	 */
	public static File saveBitmapToPath(Bitmap bm, String path) {
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
		return file;
	}

	/**
	 * A new picture path in the external cache folder (the internal one without external storage).
	 */
	public static String getNewPicPath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	/**
	 * Size of a file, or of all files under a folder, in KB.
	 */
	public static long getFolderSize(File file) {
		return getSize(file) / 1024;
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}
}
