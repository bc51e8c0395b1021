package com.zaltaren.shopmall.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A call off the main thread is posted to the main looper; a null Context shows
 * nothing.
 */
public class ToastUtils {

	public static void show(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId));
		}
	}
}
