/*
 * Receives the WeChat SDK's sign-in callbacks. Each created or re-delivered intent goes to the API
 * handler, which reports the answer to onResp. A successful authorization is posted on EventBus as
 * a WeiXin event that carries its code, and the screen closes after any response.
 */
package com.zaltaren.shopmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.bean.WeiXin;
import com.zaltaren.shopmall.util.Contast;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Contast.Appid, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the newest delivery, not the one
		// that created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 微信授权成功，把code交给NewMainActivity登录
		if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
			EventBus.getDefault().post(new WeiXin(1, ((SendAuth.Resp) resp).code));
		}
		finish();
	}
}
