/*
 * Receives WeChat payment results through the SDK handler and turns them into app-wide broadcasts.
 * Code 0 sends wxsuccess, code -1 sends wxretry, and any other code, such as -2, sends nothing.
 * The activity finishes after every response.
 */
package com.zaltaren.shopmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.util.Contast;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
		// The newest intent becomes the activity's own before it is handled, so getIntent matches
		// what was processed.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 成功，-1 错误（查询订单状态），-2 用户取消
		if (resp.errCode == 0) {
			sendBroadcast(new Intent("wxsuccess"));
		} else if (resp.errCode == -1) {
			sendBroadcast(new Intent("wxretry"));
		}
		finish();
	}
}
