package com.zaltaren.shopmall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes local images scaled down by powers of two, to about REQUIRED_SIZE pixels on the shorter
 * side.
 */
public class ImageLoader {
	private static final int REQUIRED_SIZE = 200;

	public ImageLoader(Context context) {
	}

	public Bitmap decodeFile(File f) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
		int scale = 1;
		while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}
}
