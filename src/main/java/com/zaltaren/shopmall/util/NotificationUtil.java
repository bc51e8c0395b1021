package com.zaltaren.shopmall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

	public interface OnNextLitener {
		void onNext();
	}

	/**
	 * When the app's notifications are off, asks whether to open the app's settings page, and
	 * calls onNext once the prompt closes; when they are on, calls onNext at once.
	 */
	public static void OpenNotificationSetting(final Context context, final OnNextLitener onNextLitener) {
		if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			onNextLitener.onNext();
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage("通知权限未开启，是否去设置中打开？")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", context.getPackageName(), null));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						onNextLitener.onNext();
					}
				})
				.show();
	}
}
