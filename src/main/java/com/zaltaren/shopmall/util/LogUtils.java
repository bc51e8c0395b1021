package com.zaltaren.shopmall.util;

import android.util.Log;

/**
 * Debug logging with a fixed tag. A null message is logged as "null".
 */
public class LogUtils {
	private static final String TAG = "shopmall";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
