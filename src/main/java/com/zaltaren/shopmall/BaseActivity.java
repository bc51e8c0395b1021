/*
 * Base activity that the app's other native screens extend. onCreate registers each instance with
 * the AppManager singleton and onDestroy removes it, so a subclass must call both supers. The
 * progress HUD methods pass through to one DialogUtils built with the activity itself.
 * ShareFriendQ assembles WeChat Moments share parameters and saves the "getShareScore" preference
 * before handing the share to ShareSDK. ShareBack then attaches a listener that shows a toast for
 * each outcome.
 */
package com.zaltaren.shopmall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.ImageUtils;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ToastUtils;

import java.util.HashMap;

/**
 * Base of the native screens: ctx, the progress HUD, the Moments invite share, and the
 * AppManager stack (added in onCreate, dropped in onDestroy).
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds the activity itself, so anonymous callbacks in subclasses can use it as a Context
	 * without writing Outer.this.
	 */
	protected Context ctx = this;
	/**
	 * Built during field initialisation, before onCreate runs, with this activity as its context;
	 * one instance serves every show and close call.
	 */
	private DialogUtils dialogUtils = new DialogUtils(this);
	private Platform weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the activity is out of the AppManager list by the
		// time the framework tears it down.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void showProgressHUD(final String showMsg) {
		dialogUtils.showProgressHUD(showMsg);
	}

	public void closeProgressHUD() {
		dialogUtils.closeProgressHUD();
	}

	/**
	 * Shares the invite link (share domain "ym", else baseurl) to WeChat Moments.
	 */
	public void ShareFriendQ(String phone) {
		// ShareSDK is initialised on every call, so sharing needs no earlier setup in onCreate.
		ShareSDK.initSDK(this);
		String ym = SharedPreferencesUtils.getParam(this, "ym", "").toString();
		String title = getResources().getString(R.string.app_share_weixin_title);
		String text = getResources().getString(R.string.app_share_weixin_desc);
		// The result decides the image field: a value starting with "http" is sent as a remote
		// URL, anything else as a local file path.
		String picurl = ImageUtils.copyResTosd(this, R.mipmap.ic_launcher);
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setText(text);
		wechat.setTitle(title);
		if (picurl.startsWith("http")) {
			wechat.setImageUrl(picurl);
		} else {
			wechat.setImagePath(picurl);
		}
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		String yuming;
		// A null or empty "ym" preference falls back to Contast.baseurl plus "/", so the link
		// becomes baseurl + "/appshare1.jsp?from=android&uid=" + phone.
		if (ym != null && !ym.equals("")) {
			yuming = ym;
		} else {
			yuming = Contast.baseurl + "/";
		}
		wechat.setUrl(yuming + "appshare1.jsp?from=android&uid=" + phone);
		// The flag is written before the share starts, so it is set whether the share later
		// completes, fails or is cancelled.
		SharedPreferencesUtils.setParam(this, "getShareScore", true);
		weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		weixin.share(wechat);
		ShareBack();
	}

	/**
	 * Each callback only shows a toast; the result map, error and action codes are ignored.
	 */
	private void ShareBack() {
		weixin.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				ToastUtils.show(BaseActivity.this, "分享成功");
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				ToastUtils.show(BaseActivity.this, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int i) {
				ToastUtils.show(BaseActivity.this, "取消成功");
			}
		});
	}
}
