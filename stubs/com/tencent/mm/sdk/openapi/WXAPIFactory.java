// Plain stand-in for the WeChat SDK (sign-in and billing, not rebuilt): plays the WeChat app, answering through the app's wxapi activities; pay answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    // pay answer (errCode); only test code may set it to 0 (paid)
    public static int payResultForTests = -2;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Unlike the WeChat SDK, no WeChat app is contacted: the app's own entry activity
                // starts at once with a made-up answer, a random sign-in code and, for pay,
                // payResultForTests.
                boolean pay = req instanceof PayReq, auth = req instanceof SendAuth.Req;
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_kind", pay ? "pay" : auth ? "auth" : "message")
                        .putExtra("wx_errCode", pay ? payResultForTests : 0)
                        .putExtra("wx_code", auth ? UUID.randomUUID().toString() : null));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String kind = intent.getStringExtra("wx_kind");
                if (kind == null) return false;
                BaseResp resp = kind.equals("pay") ? new PayResp() : kind.equals("auth") ? new SendAuth.Resp() : new BaseResp();
                if (resp instanceof SendAuth.Resp) ((SendAuth.Resp) resp).code = intent.getStringExtra("wx_code");
                resp.errCode = intent.getIntExtra("wx_errCode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
