/*
 * Builds a bottom-sheet popup that shares the app's invitation page or an image to WeChat chat,
 * WeChat Moments, QZone or QQ. The constructor snapshots the first stored Account's phone and the
 * saved "ym" base address, and the dialog methods join them into an invitation link that carries
 * the phone as uid. ShowShareDialog and ShowShareDialog3 send through ShareSDK using the shared
 * wechat params and weixin platform fields. ShareBack then attaches a listener whose success path
 * runs PostBack to claim share rewards. ShowShare2Dialog and ShareWxComment call the WeChat SDK
 * directly through share2weixin, and row listeners supplied through the setters replace a row's
 * built-in action wherever that row checks for them.
 */
package com.zaltaren.shopmall.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.NewMainActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.UserService;

import java.util.HashMap;

/**
 * 分享
 */
public class ShareUtil extends PopupWindow {
	/**
	 * WeChat SDK handle registered in the constructor and used only by share2weixin.
	 */
	private IWXAPI api;
	private Context act;
	/**
	 * Stays "" when no Account is stored, which leaves the link's uid value empty.
	 */
	String phone="";
	/**
	 * Base address read from preferences; null or "" makes every link builder fall back to the
	 * built-in host.
	 */
	private String ym="";
	View window;
	String text="";
	String link="";
	String picurl="";
	Account account;
	UserService loginService;
	/**
	 * A single params object that each dialog or picture method rebuilds and that row clicks then
	 * mutate, so fields set by one row stay on it until the next rebuild.
	 */
	Platform.ShareParams wechat;
	/**
	 * Platform chosen by the most recent share; ShareBack attaches its listener to whatever this
	 * holds, so it must be assigned before ShareBack runs.
	 */
	Platform weixin=null;
	/**
	 * Optional per-row overrides: when non-null, a row that checks one calls it instead of its
	 * built-in share, and that skips ShareBack as well.
	 */
	private View.OnClickListener friendclick;
	private View.OnClickListener qqkjclick;
	private View.OnClickListener qqclick;
	private View.OnClickListener wxclick;


	/**
	 * Must run before any dialog method, because it registers the WeChat app id and initialises
	 * ShareSDK; phone and ym are read once here, so later account or preference changes are not
	 * seen by this instance.
	 */
	public ShareUtil(Context act) {
		this.act = act;
		api = WXAPIFactory.createWXAPI(act, Contast.Appid, true);
		api.registerApp(Contast.Appid);
		// Only the first Account row is used; with none, phone keeps its "" default.
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
			phone=account.getPhone();
		}

		ym=SharedPreferencesUtils.getParam(act, "ym","").toString();
		ShareSDK.initSDK(act);
	}


	/**
	 * Only configures content, size, focus and animation; the caller must still display the popup.
	 */
	public void ShowShareDialog() {
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		window = inflater.inflate(R.layout.view_actionsheets, null);

		RelativeLayout r1 = window.findViewById(R.id.rl_1);
		RelativeLayout r2 = window.findViewById(R.id.rl_2);
		RelativeLayout r3 = window.findViewById(R.id.rl_3);
		RelativeLayout r4 = window.findViewById(R.id.rl_4);
		TextView cancel = window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtil.this.dismiss();
			}
		});

		setContentView(window);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.mystyles);

		// Every touch is consumed by returning true, and only a release above the top of
		// pop_layout, outside the sheet itself, dismisses.
		window.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int height = window.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ShareUtil.this.dismiss();
					}
				}
				return true;
			}
		});
//		分享网页
		String title=act.getResources().getString(R.string.app_share_weixin_title);
		text=act.getResources().getString(R.string.app_share_weixin_desc);
		// picurl holds the path returned after copying share_icon; it serves as the image path for
		// WeChat and QQ and as the image url for QZone.
		picurl= ImageUtils.copyResTosd2(act,R.drawable.share_icon);
		wechat = new Platform.ShareParams();
		wechat.setText(text);
		wechat.setTitle(title);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		String yuming;
		// Example: with ym "" and phone "123", the fallback host is used and the link ends in
		// appshare1.jsp?uid=123.
		if(ym==null||ym.equals("")){
			yuming="http://m.store.example/";
		}else{
			yuming=ym;
		}
		link = yuming + "appshare1.jsp?uid=" + phone;
		wechat.setUrl(link);
		r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A friendclick override replaces the whole WeChat chat share, including
				// ShareBack, so PostBack cannot run from this row.
				if(friendclick!=null){
					friendclick.onClick(view);
				}else{
					wechat.setImageUrl("http://img.share.example/api/upload/share_icon.png");
					wechat.setImagePath(picurl);
					weixin= ShareSDK.getPlatform(act,Wechat.NAME);
					weixin.share(wechat);
					ShareBack(2);
				}

				ShareUtil.this.dismiss();
			}
		});


		r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(wxclick!=null){
					wxclick.onClick(view);
				}else{

					wechat.setImageUrl("http://img.share.example/api/upload/share_icon.png");
					wechat.setImagePath(picurl);
					Bitmap bm = BitmapFactory.decodeResource(act.getResources(), R.drawable.share_icon);
					wechat.setImageData(bm);

					// In this dialog only the Moments row arms getShareScore, so PostBack requests
					// the share score only after a Moments share completes.
					SharedPreferencesUtils.setParam(act, "getShareScore",true);
					weixin= ShareSDK.getPlatform(act, WechatMoments.NAME);
					weixin.share(wechat);
					ShareBack(1);
				}
				ShareUtil.this.dismiss();
			}
		});




		r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(qqkjclick!=null){
					qqkjclick.onClick(view);
				}else{
					// QZone receives picurl as its image url plus comment, title url and site
					// fields that the WeChat rows leave unset.
					wechat.setImageUrl(picurl);
					wechat.setComment(text);
					wechat.setTitleUrl(link);
					wechat.setSite(act.getResources().getString(R.string.app_name));
					wechat.setSiteUrl("http://m.store.example");
					weixin= ShareSDK.getPlatform(act, QZone.NAME);
					weixin.share(wechat);
					ShareBack(4);
				}
				ShareUtil.this.dismiss();
			}
		});

		// This row checks no override, so qqclick only takes effect in ShowShare2Dialog.
		r4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wechat.setImageUrl("http://img.share.example/api/upload/share_icon.png");
				wechat.setImagePath(picurl);
				wechat.setTitleUrl(link);
				weixin= ShareSDK.getPlatform(act, QQ.NAME);
				weixin.share(wechat);
				ShareBack(3);
				ShareUtil.this.dismiss();
			}
		});


	}


	/**
	 * Replaces the listener on the current weixin with one that toasts the outcome and, on
	 * completion, runs PostBack.
	 */
	private void ShareBack(int index){
		weixin.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				ToastUtils.show(act,"分享成功");
				PostBack();
			}
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				ToastUtils.show(act,"分享失败");
			}
			@Override
			public void onCancel(Platform platform, int i) {
				ToastUtils.show(act,"取消成功");
			}
		});
	}



	/**
	 * Re-reads the first Account and does nothing if there is none; otherwise it runs two
	 * independent steps: a one-shot score claim gated by the getShareScore flag, then a share
	 * report for low-level accounts.
	 */
	private void PostBack(){
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
			loginService=new UserService();
			boolean getShareScore=(boolean)SharedPreferencesUtils.getParam(act, "getShareScore",false);
			if(getShareScore){
				// The flag is cleared before the request is sent, so a second completion cannot
				// ask for the score again; each armed Moments share yields at most one request.
				SharedPreferencesUtils.setParam(act, "getShareScore",false);
				loginService.getShareScore(account.getUserid_aes(), new ICStringCallback(act) {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try{
							ToastUtils.show(ShareUtil.this.act, response);
						}catch (Exception ex){
							LogUtils.i(ex.getMessage());
						}
					}
				});
			}
			// Runs for accounts at level 1 or below: a response containing "success" anywhere sets
			// the level to 1 and persists it, and any other response is shown as a toast.
			if(account.getLevel()<=1) {
				SharedPreferencesUtils.setParam(act, "isshare",false);
				SharedPreferencesUtils.setParam(act, "issharegroup",false);
				Intent intent = new Intent();
				// Sent as an implicit broadcast with no extras after the two share flags are
				// reset.
				intent.setAction("sharesuccess");
				act.sendBroadcast(intent);
				loginService.ShareBack(account.getPhone(), new ICStringCallback(act) {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						LogUtils.i(response);
						try {
							if(response.indexOf("success") > -1) {
								account.setLevel(1);
								DatabaseManager.getInstance().update(account);
							}else{
								ToastUtils.show(ShareUtil.this.act, response);
							}
						}catch (Exception ex){
							LogUtils.i(ex.getMessage());
						}

					}
				});
			}
		}

	}




	/**
	 * Shows the same sheet with the hint hidden; rows 1 and 2 go straight to the WeChat SDK
	 * without ShareBack, so PostBack never runs from this dialog. Rows 3 and 4 only forward to
	 * their overrides and do not dismiss.
	 */
	public void ShowShare2Dialog() {
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		window = inflater.inflate(R.layout.view_actionsheets, null);

		RelativeLayout r1 = window.findViewById(R.id.rl_1);
		RelativeLayout r2 = window.findViewById(R.id.rl_2);
		RelativeLayout r3 = window.findViewById(R.id.rl_3);
		RelativeLayout r4 = window.findViewById(R.id.rl_4);
		TextView tv_hint = window.findViewById(R.id.tv_hint);
		tv_hint.setVisibility(View.GONE);
		TextView cancel = window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtil.this.dismiss();
			}
		});

		setContentView(window);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.mystyles);

		window.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int height = window.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ShareUtil.this.dismiss();
					}
				}
				return true;
			}
		});
		r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(friendclick!=null){
					friendclick.onClick(view);
				}else{
					String yuming;
					if(ym==null||ym.equals("")){
						yuming="http://m.store.example/";
					}else{
						yuming=ym;
					}
					String url = yuming + "appshare1.jsp?uid=" + phone;
					share2weixin(0,url);

				}

				ShareUtil.this.dismiss();
			}
		});


		r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(wxclick!=null){
					wxclick.onClick(view);
				}else{
					String yuming;
					if(ym==null||ym.equals("")){
						yuming="http://m.store.example/";
					}else{
						yuming=ym;
					}
					String url = yuming + "appshare1.jsp?uid=" + phone;
					share2weixin(1,url);
				}
				ShareUtil.this.dismiss();
			}
		});




		r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(qqkjclick!=null){
					qqkjclick.onClick(view);
				}
			}
		});

		r4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(qqclick!=null){
					qqclick.onClick(view);
				}
			}
		});


	}

	/**
	 * Sends the invitation link through share2weixin with flag 1, the same call row 2 of
	 * ShowShare2Dialog makes, but without any popup.
	 */
	public void ShareWxComment(){

		String yuming;
		if(ym==null||ym.equals("")){
			yuming="http://m.store.example/";
		}else{
			yuming=ym;
		}
		String url = yuming + "appshare1.jsp?uid=" + phone;
		share2weixin(1,url);
	}

    public void setFriendclick(View.OnClickListener friendclick) {
        this.friendclick = friendclick;
    }

	public void setQqkjclick(View.OnClickListener qqkjclick) {
		this.qqkjclick = qqkjclick;
	}

	public void setQqclick(View.OnClickListener qqclick) {
		this.qqclick = qqclick;
	}

	public void setWxclick(View.OnClickListener wxclick) {
		this.wxclick = wxclick;
	}

	/**
	 * When WeChat is not installed, only a toast is shown. Otherwise it sends a webpage message
	 * with the share title, description and share_icon thumbnail. flag goes unchanged into
	 * req.scene, and the current millisecond time tags the transaction.
	 */
	private void share2weixin(int flag, String url) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(act, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(act,NewMainActivity.class);
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = act.getResources().getString(R.string.app_share_weixin_title);
			msg.description = act.getResources().getString(R.string.app_share_weixin_desc);
			Bitmap thumb = BitmapFactory.decodeResource(act.getResources(), R.drawable.share_icon);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag;
			api.sendReq(req);
		}
	}


	/**
	 * Shares a local image file: flag 0 picks WeChat chat, 1 Moments and 2 QZone, and any other
	 * flag reuses the platform left in weixin by the previous share. No result listener is
	 * attached here.
	 */
	public void sharePic2weixin(int flag,String imgPath){
		wechat = new Platform.ShareParams();
		wechat.setShareType(Platform.SHARE_IMAGE);
		wechat.setImagePath(imgPath);
		if(flag==0) {
			weixin = ShareSDK.getPlatform(act, Wechat.NAME);
		}else if(flag==1){
			weixin= ShareSDK.getPlatform(act,WechatMoments .NAME);
		}else if(flag==2){
			weixin= ShareSDK.getPlatform(act,QZone.NAME);
		}
		weixin.share(wechat);
	}

	/**
	 * Same as sharePic2weixin, but the image is passed as a URL and flag 3 additionally selects
	 * QQ.
	 */
	public void sharePic3weixin(int flag,String imgPath){
		wechat = new Platform.ShareParams();
		wechat.setShareType(Platform.SHARE_IMAGE);
		wechat.setImageUrl(imgPath);
		if(flag==0) {
			weixin = ShareSDK.getPlatform(act, Wechat.NAME);
		}else if(flag==1){
			weixin= ShareSDK.getPlatform(act,WechatMoments .NAME);
		}else if(flag==2){
			weixin= ShareSDK.getPlatform(act,QZone.NAME);
		}else if(flag==3){
			weixin= ShareSDK.getPlatform(act,QQ.NAME);
		}
		weixin.share(wechat);
	}

	/**
	 * The title, text, picurl and link parameters shadow the fields of the same names, so field
	 * state is left untouched. Unlike ShowShareDialog, the Moments row does not arm getShareScore,
	 * and a fixed promo logo address serves as the image url.
	 */
	public void ShowShareDialog3(String title,String text,String picurl,String link) {
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		window = inflater.inflate(R.layout.view_actionsheets, null);

		RelativeLayout r1 = window.findViewById(R.id.rl_1);
		RelativeLayout r2 = window.findViewById(R.id.rl_2);
		RelativeLayout r3 = window.findViewById(R.id.rl_3);
		RelativeLayout r4 = window.findViewById(R.id.rl_4);
		TextView cancel = window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtil.this.dismiss();
			}
		});

		setContentView(window);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.mystyles);

		window.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int height = window.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ShareUtil.this.dismiss();
					}
				}
				return true;
			}
		});
//		分享网页
		wechat = new Platform.ShareParams();
		wechat.setText(text);
		wechat.setTitle(title);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		wechat.setUrl(link);
		r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(friendclick!=null){
					friendclick.onClick(view);
				}else{
					wechat.setImageUrl("http://promo.share.example/images/sharelogo.png");
					wechat.setImagePath(picurl);
					weixin= ShareSDK.getPlatform(act,Wechat.NAME);
					weixin.share(wechat);
					ShareBack(2);
				}

				ShareUtil.this.dismiss();
			}
		});


		r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(wxclick!=null){
					wxclick.onClick(view);
				}else{

					wechat.setImageUrl("http://promo.share.example/images/sharelogo.png");
					wechat.setImagePath(picurl);
					Bitmap bm = BitmapFactory.decodeResource(act.getResources(), R.drawable.share_icon);
					wechat.setImageData(bm);
					weixin= ShareSDK.getPlatform(act, WechatMoments.NAME);
					weixin.share(wechat);
					ShareBack(1);
				}
				ShareUtil.this.dismiss();
			}
		});




		r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(qqkjclick!=null){
					qqkjclick.onClick(view);
				}else{
					wechat.setImageUrl(picurl);
					wechat.setComment(text);
					wechat.setTitleUrl(link);
					wechat.setSite(act.getResources().getString(R.string.app_name));
					wechat.setSiteUrl("http://promo.share.example");
					weixin= ShareSDK.getPlatform(act, QZone.NAME);
					weixin.share(wechat);
					ShareBack(4);
				}
				ShareUtil.this.dismiss();
			}
		});

		r4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wechat.setImageUrl("http://promo.share.example/images/sharelogo.png");
				wechat.setImagePath(picurl);
				wechat.setTitleUrl(link);
				weixin= ShareSDK.getPlatform(act, QQ.NAME);
				weixin.share(wechat);
				ShareBack(3);
				ShareUtil.this.dismiss();
			}
		});


	}

	/**
	 * Opens this app's own store listing through the market scheme; NEW_TASK lets the intent be
	 * started from a non-Activity context.
	 */
	public static Intent getMarket(Context context){
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
