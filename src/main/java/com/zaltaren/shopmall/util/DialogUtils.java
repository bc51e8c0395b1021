package com.zaltaren.shopmall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Message dialogs (static) and a progress HUD (per instance). The static dialogs may be called
 * from the JS bridge thread: they are posted to the main looper then. A null Context shows nothing.
 */
public class DialogUtils {

	private Context context;
	private KProgressHUD kProgressHUD;

	public DialogUtils(Context context) {
		this.context = context;
	}

	public void showProgressHUD(String showMsg) {
		if (kProgressHUD == null) {
			kProgressHUD = KProgressHUD.create(context);
		}
		kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		kProgressHUD.setLabel(showMsg);
		kProgressHUD.setCancellable(false);
		kProgressHUD.setAnimationSpeed(2);
		kProgressHUD.setDimAmount(0.5f);
		kProgressHUD.show();
	}

	/**
	 * Changes the label of the HUD already shown.
	 */
	public void showProgressIn(String showMsg) {
		if (kProgressHUD != null) {
			kProgressHUD.setLabel(showMsg);
		}
	}

	public void closeProgressHUD() {
		if (kProgressHUD != null) {
			kProgressHUD.dismiss();
		}
	}

	/**
	 * "Not logged in" prompt. Confirm runs onClickListener (callers open LoginActivity); cancel
	 * only closes.
	 */
	public static void NoLoginDialog(Context context, View.OnClickListener onClickListener) {
		show(context, "您还没有登录，是否现在登录？", "去登录", true, true, onClickListener);
	}

	public static void NeedShare(Context context) {
		show(context, "请先分享给好友后再使用此功能", "确定", false, true, null);
	}

	/**
	 * Message with an OK button that runs onClickListener.
	 */
	public static void ShowDialog(Context context, String msg, View.OnClickListener onClickListener) {
		show(context, msg, "确定", false, true, onClickListener);
	}

	/**
	 * Like ShowDialog(Context,String,OnClickListener); showCancel adds a Cancel button that only
	 * closes.
	 */
	public static void ShowDialog(Context context, boolean showCancel, String msg, View.OnClickListener onClickListener) {
		show(context, msg, "确定", showCancel, true, onClickListener);
	}

	/**
	 * Alert for a web page's message: one OK button; cancelable says whether back closes it.
	 */
	public static void ShowAlert(Context context, boolean cancelable, String msg, View.OnClickListener onClickListener) {
		show(context, msg, "确定", false, cancelable, onClickListener);
	}

	private static void show(final Context context, final String msg, final String okName, final boolean showCancel,
							 final boolean cancelable, final View.OnClickListener onClickListener) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, msg, okName, showCancel, cancelable, onClickListener);
				}
			});
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton(okName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onClickListener != null) {
							onClickListener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				});
		if (showCancel) {
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}
}
