/*
 * StringCallback base for the app's requests that adds user-facing handling: onBefore checks
 * connectivity and, when offline, shows a dialog offering the network settings, while onError
 * turns the exception message into a toast through handleError. onResponse and onLoginAgainSuccess
 * are empty hooks for subclasses to fill.
 */
package com.zaltaren.shopmall.service;

import android.content.Context;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.NetWorkUtils;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.shopmall.view.IcPropmtDialog;

import okhttp3.Call;
import okhttp3.Request;

public class ICStringCallback extends StringCallback {
  private KProgressHUD kProgressHUD;
  private static final long SESSIONBACKTIME = 30 * 60;
  private Context context;

  public ICStringCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onBefore(Request request) {
    super.onBefore(request);
    // Only the offline case acts here; when connected the method does nothing beyond the
    // superclass call.
    boolean isNet = NetWorkUtils.isConnected(context);
    if (isNet) {
    } else {
      final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(context, R.style.CustomDialog);
      icPropmtDialog.setMessage("您当前的网络无法连接，检查网络设置是否打开?");
      icPropmtDialog.setArgs(new boolean[]{true, true});
      icPropmtDialog.setBtnNames(new String[]{"设置", "取消"});
      icPropmtDialog.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          icPropmtDialog.dismiss();
          NetWorkUtils.openSetting(context);
        }
      });
      icPropmtDialog.show();
    }
  }

  @Override
  public void onError(Call call, Exception e) {
    handleError(e);
  }

  /**
   * Shows and returns the same text, so a caller can reuse it; a null message goes straight to the
   * generic connection text.
   */
  public String handleError(Exception e) {
    String propmt;
    try {
      String msg = e.getMessage();
      if (msg == null) {
        ToastUtils.show(context, "服务器连接异常");
        return "服务器连接异常";
      }
      LogUtils.e(msg);
      // Checks run in this order and the first substring match wins: a message holding both "500"
      // and "timeout" yields the 500 text, and "time" is tested only after the status codes.
      if (msg.contains("No address associated with hostname")) {
        propmt = "网络无法连接，请确认网络是否打开";
      } else if (msg.contains("404")) {
        propmt = "接口内部错误，错误码：404";
      } else if (msg.contains("500")) {
        propmt = "接口内部错误，错误码：500";
      } else if (msg.contains("504")) {
        propmt = "网关连接超时";
      }else if (msg.contains("403")) {
        propmt = "服务器403禁止连接";
      }  else if (msg.contains("time")) {
        propmt = "服务器连接超时";
      } else {
        propmt = "服务器连接异常";
      }
      ToastUtils.show(context, propmt);
    } catch (Exception ex) {
      ToastUtils.show(context, "未知错误");
      return "未知错误";
    }
    return propmt;
  }

  @Override
  public void onResponse(String response) {

  }

  public void onLoginAgainSuccess(){

  }

  /**
   * Creates the HUD once on first use and reuses it, restyling and relabelling it on each call.
   */
  private void showProgressHUD(String showMsg) {
    if (kProgressHUD == null) {
      kProgressHUD = KProgressHUD.create(context);
    }
    kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel(showMsg)
        .setCancellable(true)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f)
        .show();
  }

  private void closeProgressHUD() {
    // Dismisses only a HUD that exists and is showing, so calling this when nothing was shown does
    // nothing.
    if (kProgressHUD != null && kProgressHUD.isShowing()) {
      kProgressHUD.dismiss();
    }
  }

}
