package com.zaltaren.shopmall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zaltaren.shopmall.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Draws the drawable resId into a PNG file in the external cache folder (the internal one
	 * without external storage) and returns its path.
	 */
	public static String copyResTosd(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, "res_" + resId + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
		return file.getAbsolutePath();
	}

	public static String copyResTosd2(Context context, int resId) {
		return copyResTosd(context, resId);
	}

	/**
	 * The image at imageUrl, downloaded through Glide's cache (FileUtil.getImagePathFromCache).
	 * When that fails (or on the main thread, where Glide refuses to wait) it is the app icon's
	 * file instead, never null.
	 */
	public static File getImgPathFromCache_share(Context context, String imageUrl) {
		String path = FileUtil.getImagePathFromCache(imageUrl, context);
		return new File(path != null ? path : copyResTosd(context, R.mipmap.ic_launcher));
	}
}
