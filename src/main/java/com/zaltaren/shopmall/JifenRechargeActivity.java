/*
 * Screen for buying an advertising-fee package, paid through either the WeChat SDK or Alipay.
 * initData loads the packages and the allowed pay types from LoginService.jifen. The user then
 * picks a package and a pay type, and the chosen type is kept in paytype. The charge button calls
 * queryAlipayStatus, which asks PayService for a prepay order. With paytype 0 it hands a PayReq to
 * the WeChat API; with 1 it runs an Alipay PayTask on a worker thread and reports back through
 * mHandler. A success from mHandler or a "wxsuccess" broadcast sets isupdate and opens a dialog,
 * and its button calls getData to refresh and store the Account before finishing with RESULT_OK.
 */
package com.zaltaren.shopmall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.adapter.PayTypeAdapter;
import com.zaltaren.shopmall.adapter.VipChargeAdapter;
import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.ChargeEntity;
import com.zaltaren.shopmall.entity.PayResult;
import com.zaltaren.shopmall.entity.PayTypeEntity;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.LoginService;
import com.zaltaren.shopmall.service.PayService;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.shopmall.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers as the click listener for the back button, the charge button and both pay-type rows,
 * and as the check listener for main_radiogroup.
 */
public class JifenRechargeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.main_radiogroup)
    RadioGroup main_radiogroup;
    @Bind(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @Bind(R.id.rl_weixin)
    RelativeLayout rl_weixin;
    @Bind(R.id.lv_charge)
    MyListView lv_charge;
    @Bind(R.id.radio_weixin)
    RadioButton radio_weixin;
    @Bind(R.id.radio_alipay)
    RadioButton radio_alipay;
    @Bind(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_charge)
    Button btn_charge;
    @Bind(R.id.lv_paytype)
    ListView lv_paytype;

    /**
     * Created in onCreate from Contast.Appid so the install check can run. It is replaced later
     * with the appId returned by the server, just before a WeChat request is sent.
     */
    private IWXAPI api;
    VipChargeAdapter vipChargeAdapter;
    private List<ChargeEntity> chargeEntityList;

    PayTypeAdapter payTypeAdapter;
    List<PayTypeEntity> paytypeList;

    /**
     * Selects the payment path in queryAlipayStatus: 0 sends a WeChat request, 1 starts Alipay,
     * and any other value makes a successful order response do nothing. It can be set by the row
     * clicks, the radio group, the recommended pay type and clicks in the pay-type list.
     */
    int paytype = 0;

    Account account;
    /**
     * Becomes true once a payment reports success. The back button and back key then return
     * RESULT_OK so the caller knows to refresh.
     */
    boolean isupdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenrecharge);
        ButterKnife.bind(this);

        api = WXAPIFactory.createWXAPI(this, Contast.Appid,false);
        api.registerApp(Contast.Appid);
        main_radiogroup.setOnCheckedChangeListener(this);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        // initData is asynchronous, so the adapters and list click handlers are attached later in
        // its callback. Until then vipChargeAdapter stays null.
        initData();
        // The two listeners clear the other button whenever one is checked, so checking one never
        // leaves both checked.
        radio_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    radio_alipay.setChecked(false);
                }
            }
        });
        radio_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    radio_weixin.setChecked(false);
                }
            }
        });
        iv_back.setOnClickListener(this);
        btn_charge.setOnClickListener(this);

        // Takes the first stored Account row if there is one. Otherwise account stays null, and
        // queryAlipayStatus then refuses to pay and shows its login prompt.
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Must run here because onDestroy unregisters wxPayReceiver unconditionally.
        registerMessageReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if(isupdate){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.btn_charge:
                // Despite its name, this call starts the whole payment flow: the checks, the order
                // request and the payment.
                queryAlipayStatus();
                break;
            case R.id.rl_weixin:
                // A tap on a row does the same as a tap on its radio button: it sets paytype and
                // checks only that button.
                paytype = 0;
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(false);
                break;
            case R.id.rl_alipay:
                paytype = 1;
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(false);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two radio ids change paytype. Any other id in the group leaves the current
        // value.
        switch (checkedId) {
            case R.id.radio_weixin:
                paytype = 0;
                break;
            case R.id.radio_alipay:
                paytype = 1;
                break;
        }
    }

    /**
     * Shows a progress HUD and fetches the package list. The response is a JSON object whose
     * "jifenlist" is an array of packages and whose "paytype" is a string that itself holds a JSON
     * array.
     */
    private void initData(){
        showProgressHUD("正在加载……");
        LoginService loginService = new LoginService();
        loginService.jifen(new ICStringCallback(this){
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.i(response);
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws if "jifenlist" is missing. The catch then shows the
                    // no-data toast, and the pay-type parsing below is skipped as well.
                    JSONArray object = jsonObject.getJSONArray("jifenlist");
                    if(object!=null&&object.length()>0){
                        chargeEntityList = new ArrayList<>();
                        for(int i=0;i<object.length();i++){
                            JSONObject obj = object.getJSONObject(i);
                            ChargeEntity chargeEntity = new ChargeEntity();
                            // The title wraps the server's "jifen" value. This title is also
                            // reused in the order title and body in queryAlipayStatus.
                            chargeEntity.setTitle("充值"+obj.getString("jifen")+"元广告费");
                            chargeEntity.setPrice(obj.getString("fee"));
                            // A "tj" value of "1" marks a package as recommended and also
                            // pre-selects it.
                            chargeEntity.setIstj(obj.getString("tj").equals("1"));
                            if(obj.getString("tj").equals("1")) {
                                chargeEntity.setIssel(true);
                            }
                            chargeEntityList.add(chargeEntity);
                        }
                        vipChargeAdapter = new VipChargeAdapter(ctx,chargeEntityList);
                        lv_charge.setAdapter(vipChargeAdapter);
                        lv_charge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                vipChargeAdapter.setSel(position);
                                // The total is taken from the adapter's selection after setSel, so
                                // it always matches the highlighted package.
                                tv_totalmoney.setText("总计"+vipChargeAdapter.getSel().getPrice()+"元");
                            }
                        });

                        // If a package came pre-selected through "tj", its total shows at once.
                        // Otherwise the total stays empty until the user taps a package.
                        if(vipChargeAdapter.getSel()!=null) {
                            tv_totalmoney.setText("总计"+vipChargeAdapter.getSel().getPrice()+"元");
                        }
                    }else{
                        ToastUtils.show(ctx,"暂无数据");
                    }

                    // getString returns the embedded text, which is parsed a second time as its
                    // own array.
                    String paytypeStr = jsonObject.getString("paytype");
                    JSONArray typeArray = new JSONArray(paytypeStr);
                    if(typeArray!=null&&typeArray.length()>0){
                        paytypeList = new ArrayList<>();
                        for(int i=0;i<typeArray.length();i++){
                            PayTypeEntity payTypeEntity = new PayTypeEntity();
                            payTypeEntity.setType(typeArray.getJSONObject(i).getInt("type"));
                            payTypeEntity.setDesc(typeArray.getJSONObject(i).getString("desc"));
                            payTypeEntity.setTj(typeArray.getJSONObject(i).getInt("tj"));
                            payTypeEntity.setIssel(typeArray.getJSONObject(i).getInt("tj")==1);
                            // Type 0 gets the first icon; every other type gets the second.
                            payTypeEntity.setPayicon(typeArray.getJSONObject(i).getInt("type")==0?R.mipmap.hy_list_zf01:R.mipmap.hy_list_zf02);
                            paytypeList.add(payTypeEntity);
                        }

                        payTypeAdapter = new PayTypeAdapter(ctx,paytypeList);
                        // A recommended pay type ("tj" 1) overrides paytype here. Without one,
                        // paytype keeps its current value, which is 0 by default.
                        if(payTypeAdapter.getSel()!=null) {
                            paytype = payTypeAdapter.getSel().getType();
                        }
                        lv_paytype.setAdapter(payTypeAdapter);
                        lv_paytype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                payTypeAdapter.setSel(position);
                                paytype = payTypeAdapter.getSel().getType();
                            }
                        });
                    }
                }catch(Exception ex){
                    LogUtils.e("er:"+ex.getMessage());
                    ToastUtils.show(ctx,"暂无数据");
                }
            }
        });
    }

    /**
     * The checks run in a fixed order. For example, with paytype 1 and no package chosen, the
     * WeChat install check is skipped and the "choose a package" toast is shown. Only when a
     * package and an account are both present is an order requested with the package price, the
     * title and the account phone.
     */
    private void queryAlipayStatus() {
        //判断是否安装了微信客户端
        if (paytype==0&&!api.isWXAppInstalled()) {
            Toast.makeText(ctx, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else if (vipChargeAdapter == null || vipChargeAdapter.getSel() == null) {
            ToastUtils.show(ctx, "请选择充值套餐");
        } else if (account == null) {
            ToastUtils.show(ctx, "请先登录");
        } else {
            String money = vipChargeAdapter.getSel().getPrice();
            showProgressHUD("正在提交……");
            PayService loginService = new PayService();
            String total_amount = "" + money;
            String title = vipChargeAdapter.getSel().getTitle() + "  ";
            String body = "在android端下单花费" + money + "元" + vipChargeAdapter.getSel().getTitle() + ".";
            loginService.getPrepayid(total_amount, title, body, paytype, account.getPhone(), new ICStringCallback(ctx) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    closeProgressHUD();
                }

                // After a fresh login the whole method runs again: all checks are repeated and a
                // new order is requested.
                @Override
                public void onLoginAgainSuccess() {
                    super.onLoginAgainSuccess();
                    queryAlipayStatus();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.i(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A "code" of "000" means the order was created. Any other code shows the
                        // server's "msg" and closes the HUD.
                        if (jsonObject.getString("code").equals("000")) {

                            if (paytype == 0) {
                                // "data" and the nested "object" are both JSON carried as strings,
                                // so each one is parsed again.
                                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                                PayReq req = new PayReq();
                                JSONObject result = new JSONObject(dataJson.getString("object"));
                                // A "result" of 0 means the prepay order is usable. Otherwise the
                                // server's "description" is shown.
                                if (dataJson.optInt("result") == 0) {
                                    req.appId = result.optString("appId");
                                    req.partnerId = result.optString("mch_id");
                                    req.prepayId = result.optString("prepay_id");
                                    // The package value is a fixed literal rather than a field
                                    // from the response.
                                    req.packageValue = "Sign=WXPay";
                                    req.nonceStr = result.optString("nonceStr");
                                    req.timeStamp = result.optString("timeStamp");
                                    req.sign = result.optString("paySign");
                                    // The API is recreated with the appId the server returned, so
                                    // the request is registered under that id. The new instance
                                    // also replaces the one created in onCreate.
                                    api = WXAPIFactory.createWXAPI(JifenRechargeActivity.this, result.optString("appId"), false);
                                    api.registerApp(result.optString("appId"));
                                    // The HUD stays open on this path. onRestart closes it when
                                    // the user comes back from WeChat.
                                    api.sendReq(req);
                                } else {
                                    closeProgressHUD();
                                    ToastUtils.show(ctx, dataJson.optString("description"));
                                }
                            } else {

                                if (paytype == 1) {
                                    String back = jsonObject.getString("data");

                                    JSONObject jsonobject = new JSONObject(back);
                                    final String orderInfo = jsonobject.getString("orderInfo");

                                    // payV2 shows the Alipay screen and waits for the user. Its
                                    // result map is posted as message 0 so that mHandler reads it
                                    // on the main thread.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(JifenRechargeActivity.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 支付宝支付在子线程中调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                    // On this path the HUD closes as soon as the worker starts,
                                    // without waiting for the payment result.
                                    closeProgressHUD();

                                }

                            }

                        } else {

                            closeProgressHUD();
                            ToastUtils.show(ctx, jsonObject.getString("msg"));
                        }
                    } catch (Exception ex) {
                        // Any parse failure, such as a missing "data" or "orderInfo", ends in the
                        // same failure toast.
                        closeProgressHUD();
                        LogUtils.i(ex.getMessage());
                        ToastUtils.show(ctx, "支付失败");
                    }
                }
            });
        }
    }

    /**
     * This handler is created with the activity, so it runs on the main looper. That is what lets
     * it show dialogs for results posted from the Alipay thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Set before the dialog opens, so leaving with back also reports RESULT_OK
                        // even if the dialog button is never pressed.
                        isupdate = true;
                        DialogUtils.ShowDialog(ctx,"支付成功，如未及时到账，请到个人中心隔一两分钟下拉刷新查看最新状态！",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    } else {
                        ToastUtils.show(ctx, "支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        // Clears any HUD still showing when the activity comes back to the foreground, such as the
        // one left open after a WeChat request.
        closeProgressHUD();
        super.onRestart();
    }

    /**
     * An inner class, so it can set isupdate and call queryAlipayStatus on this activity.
     * "wxsuccess" follows the same success path as the Alipay handler, while "wxretry" restarts
     * the whole payment.
     */
    public class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wxsuccess".equals(intent.getAction())) {
                isupdate = true;
                DialogUtils.ShowDialog(ctx, "支付成功，如未及时到账，请到个人中心隔一两分钟下拉刷新查看最新状态！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            } else if ("wxretry".equals(intent.getAction())) {
                queryAlipayStatus();
            }
        }
    }

    /**
     * Handles only the two actions added to the filter, and only from senders that hold the
     * PAY_RESULT permission. The null scheduler means onReceive runs on the main thread.
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxsuccess");
        filter.addAction("wxretry");
        registerReceiver(wxPayReceiver, filter, "com.zaltaren.shopmall.permission.PAY_RESULT", null);
    }

    WxPayReceiver wxPayReceiver;

    /**
     * Reads the stored Account again into a local variable that hides the field. With no stored
     * row it does nothing.
     */
    private void getData(){
        Account account = null;
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if(account!=null) {
            showProgressHUD("正在查询状态……");
            LoginService loginService = new LoginService();
            loginService.refresh(account.getPhone(), new ICStringCallback(this) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    closeProgressHUD();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    closeProgressHUD();
                    LogUtils.i(response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a "000" code updates the stored account. Any other code, or a parse
                        // error, leaves the screen open with the HUD already closed.
                        if (object.getString("code").equals("000")) {
                            JSONObject data = new JSONObject(object.getString("data"));
                            // Fills the current stored row from "data". optInt gives 0 and
                            // optString gives an empty string for missing keys, so absent values
                            // overwrite the old ones.
                            Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            account.setSeqid(data.optInt("seqid"));
                            account.setLevel(data.optInt("level"));
                            account.setHit(data.optInt("hit"));
                            account.setNickname(data.optString("nickname"));
                            account.setHeadimgurl(data.optString("headimgurl"));
                            account.setProvince(data.optString("province"));
                            account.setCity(data.optString("city"));
                            account.setSex(data.optString("sex"));
                            account.setWxinewm(data.optString("wxinewm"));
                            account.setWxinid(data.optString("wxinid"));
                            account.setMydesc(data.optString("mydesc"));
                            account.setJifen(data.optInt("jifen"));
                            account.setBalance(data.optString("balance"));
                            account.setLastlogintime(data.optString("lastlogintime"));
                            account.setAddtime(data.optString("addtime"));
                            account.setTjr_seqid(data.optString("tjr_seqid"));
                            account.setAd_balance(data.optString("ad_balance"));
                            account.setAd_price_per(data.optString("ad_price_per"));
                            account.setKf_qq(data.optString("kf_qq"));
                            account.setWxingroupewm(data.optString("wxingroupewm"));
                            account.setWxingroupewm_desc(data.optString("wxingroupewm_desc"));

                            // All Account rows are deleted and the updated one is inserted, so
                            // storage ends up with this single row.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            }
                            DatabaseManager.getInstance().insert(account);
                            // Reports the refresh to the caller and closes this screen through
                            // AppManager.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(JifenRechargeActivity.this);
                        }
                    } catch (Exception ex) {
                        LogUtils.i(ex.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        unregisterReceiver(wxPayReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like iv_back: it passes on RESULT_OK when a payment succeeded, then
        // finishes through AppManager instead of through the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isupdate) {
                setResult(RESULT_OK);
            }
            AppManager.getAppManager().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
