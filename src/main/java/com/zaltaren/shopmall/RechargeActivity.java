/*
 * Screen where a logged-in user buys an upgrade package and pays for it through either WeChat or
 * Alipay. onCreate binds views, registers the WeChat API, wires the listeners, loads the package
 * and pay-type lists from the server in initData, shows the stored account's level and registers a
 * broadcast receiver. The charge button runs queryAlipayStatus, which asks PayService for an
 * order. The WeChat result then comes back as a broadcast to WxPayReceiver, while the Alipay
 * result is posted from a worker thread to mHandler. After a success, getData refreshes and
 * re-saves the account, then closes the screen with RESULT_OK. paytype, vipChargeAdapter, account
 * and isupdate are the state these paths share.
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

public class RechargeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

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
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_img)
    ImageView iv_img;
    @Bind(R.id.tv_userstatus)
    TextView tv_userstatus;
    @Bind(R.id.lv_paytype)
    ListView lv_paytype;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    @Bind(R.id.btn_tq)
    Button btn_tq;
    /**
     * Filled from the server's viplist in initData; it stays null if that list is empty or parsing
     * fails.
     */
    private List<ChargeEntity> chargeEntityList;
    /**
     * Holds the selected package. It stays null until initData's response yields at least one
     * package, and queryAlipayStatus checks for that.
     */
    VipChargeAdapter vipChargeAdapter;
    PayTypeAdapter payTypeAdapter;
    /*
     * 支付方式 0为微信，1为支付宝
     * */
    int paytype = 0;
    //微信sdk
    private IWXAPI api;
    /*
    * 支付方式列表
    * */
    List<PayTypeEntity> paytypeList;
    // 上次保存的账号对象
    Account account;
    /**
     * Registered once in onCreate and unregistered in onDestroy, so the two calls pair up over the
     * activity's life.
     */
    WxPayReceiver wxPayReceiver;
    /**
     * Set once a payment reports success. Both back paths then return RESULT_OK to the caller.
     */
    boolean isupdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // A WeChat API object is registered under the app id from Contast here. queryAlipayStatus
        // may later replace it with one built from the app id the server returns.
        tv_title.setText("升级为代理商/合伙人");
        api = WXAPIFactory.createWXAPI(this, Contast.Appid, false);
        api.registerApp(Contast.Appid);
        main_radiogroup.setOnCheckedChangeListener(this);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        btn_tq.setOnClickListener(this);
        initData();
        // Checking either radio clears the other, so at most one of the two is checked. This holds
        // whether the user taps a radio or a row click sets it from code.
        radio_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_alipay.setChecked(false);
                }
            }
        });
        radio_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_weixin.setChecked(false);
                }
            }
        });
        iv_back.setOnClickListener(this);
        btn_charge.setOnClickListener(this);
        // The first stored Account is taken as the logged-in one. When none is stored, account
        // stays null, and both payment and the privilege link have to cope with that.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            //登陆账号信息
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            // Levels 0 to 3 each get their own label. Any other level leaves tv_userstatus as the
            // layout set it.
            switch (account.getLevel()) {
                case 0:
                    tv_userstatus.setText("您当前为：普通用户");
                    break;
                case 1:
                    tv_userstatus.setText("您当前为：推客");
                    break;
                case 2:
                    tv_userstatus.setText("您当前为：代理商");
                    break;
                case 3:
                    tv_userstatus.setText("您当前为：合伙人");
                    break;
                default:
                    break;
            }


        }
        // Must run in onCreate so the receiver is registered before onDestroy unregisters it.
        registerMessageReceiver();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Mirrors the back-key handling in onKeyDown, so a finished payment is reported to
                // the caller whichever way the user leaves.
                if (isupdate) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.btn_charge:
                queryAlipayStatus();
                break;
            case R.id.rl_weixin:
                // The row click sets paytype and both radios together, keeping the visible choice
                // and the value sent to the server in step.
                paytype = 0;
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(false);
                break;
            case R.id.rl_alipay:
                paytype = 1;
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(false);
                break;
            case R.id.tv_meth:
            case R.id.btn_tq:
                // Both the text link and the button open the same page. The account's
                // getUserid_aes value is passed as userid, or an empty string when no account is
                // stored.
                startActivity(new Intent(ctx, WebActivity.class).putExtra("url", Contast.baseurl + "/tequan.jsp?userid=" + (account == null ? "" : account.getUserid_aes())));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only fires for radios inside main_radiogroup. paytype can also change from row clicks
        // and the pay-type list, so the last of these to run decides the value.
        switch (checkedId) {
            case R.id.radio_weixin:
                paytype = 0;
                break;
            case R.id.radio_alipay:
                paytype = 1;
                break;
        }
    }


    private void initData() {
        // The HUD is closed in both onError and onResponse, so it does not stay up whichever way
        // the request ends.
        showProgressHUD("正在加载……");
        LoginService loginService = new LoginService();
        loginService.hyrecharge(new ICStringCallback(this) {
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
                    JSONObject jsonObject = new JSONObject(response);
                    // The returned value is not kept. If the key is missing, the call throws and
                    // the catch below shows "暂无数据".
                    jsonObject.getString("appid");
                    // viplist arrives as a string holding a JSON array, so it is parsed a second
                    // time here.
                    JSONArray object = new JSONArray(jsonObject.getString("viplist"));
                    if (object != null && object.length() > 0) {
                        chargeEntityList = new ArrayList<ChargeEntity>();
                        for (int i = 0; i < object.length(); i++) {
                            JSONObject obj = object.getJSONObject(i);
                            ChargeEntity chargeEntity = new ChargeEntity();
                            chargeEntity.setTitle(obj.getString("content"));
                            chargeEntity.setPrice(obj.getString("fee"));
                            // A package whose tj is "1" is flagged as recommended and also
                            // pre-selected. Any other tj value leaves it unflagged and unselected.
                            chargeEntity.setIstj(obj.getString("tj").equals("1") ? true : false);
                            if(obj.getString("tj").equals("1")){
                                chargeEntity.setIssel(true);
                            }
                            chargeEntity.setContent(obj.getString("content"));
                            chargeEntityList.add(chargeEntity);
                        }
                        vipChargeAdapter = new VipChargeAdapter(ctx, chargeEntityList);
                        lv_charge.setAdapter(vipChargeAdapter);
                        lv_charge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The adapter records the tapped row, and the total is read back
                                // from that selection. For example, a package with fee "199" shows
                                // "总计199元".
                                vipChargeAdapter.setSel(position);
                                tv_totalmoney.setText("总计" + vipChargeAdapter.getSel().getPrice() + "元");
                            }
                        });
                        // Shows the total for a pre-selected package straight away, so the user
                        // sees a price before tapping anything.
                        if (vipChargeAdapter.getSel() != null) {
                            tv_totalmoney.setText("总计" + vipChargeAdapter.getSel().getPrice() + "元");
                        }
                    } else {
                        ToastUtils.show(ctx, "暂无数据");
                    }
                    // This runs even when viplist was empty. A missing paytype key throws and
                    // sends control to the catch block.
                    String paytypeStr = jsonObject.getString("paytype");
                    JSONArray typeArray = new JSONArray(paytypeStr);
                    if (typeArray != null && typeArray.length() > 0) {
                        paytypeList = new ArrayList<>();
                        for (int i = 0; i < typeArray.length(); i++) {
                            PayTypeEntity payTypeEntity = new PayTypeEntity();
                            payTypeEntity.setType(typeArray.getJSONObject(i).getInt("type"));
                            payTypeEntity.setDesc(typeArray.getJSONObject(i).getString("desc"));
                            payTypeEntity.setTj(typeArray.getJSONObject(i).getInt("tj"));
                            // As with packages, tj equal to 1 marks the default pay type. A type
                            // of 0 gets the first icon and any other type gets the second.
                            payTypeEntity.setIssel(typeArray.getJSONObject(i).getInt("tj") == 1 ? true : false);
                            payTypeEntity.setPayicon(typeArray.getJSONObject(i).getInt("type") == 0 ? R.mipmap.hy_list_zf01 : R.mipmap.hy_list_zf02);
                            paytypeList.add(payTypeEntity);
                        }
                        payTypeAdapter = new PayTypeAdapter(ctx, paytypeList);
                        // Aligns paytype with the server's default before any tap, so a charge
                        // made without touching the list uses that default.
                        if(payTypeAdapter.getSel()!=null){
                            paytype=payTypeAdapter.getSel().getType();
                        }
                        lv_paytype.setAdapter(payTypeAdapter);
                        lv_paytype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                payTypeAdapter.setSel(position);
                                // paytype takes the entry's type value, which queryAlipayStatus
                                // compares with 0 for WeChat and 1 for Alipay.
                                paytype=payTypeAdapter.getSel().getType();
                            }
                        });
                    }
                } catch (Exception ex) {
                    LogUtils.e("er:" + ex.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }

            }
        });
    }

    private void queryAlipayStatus() {  //充值（微信或支付宝）
        // The checks run in order: WeChat installed (only when paying by WeChat), a package
        // selected, then a stored account. The first failure shows a toast and sends no request.
        if (paytype == 0) {
            if (!api.isWXAppInstalled()) {
                Toast.makeText(ctx, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (vipChargeAdapter == null || vipChargeAdapter.getSel() == null) {
            ToastUtils.show(ctx, "请选择充值套餐");
            return;
        }
        if (account == null) {
            ToastUtils.show(ctx, "请先登录");
            return;
        }
        final String money = vipChargeAdapter.getSel().getPrice();
        showProgressHUD("正在提交……");
        PayService loginService = new PayService();
        // money is already a string, so the total is passed through unchanged. For a price of
        // "199" and title "X", body becomes "在android端下单花费199元X".
        String total_amount = "" + money;//充值金额
        String title = vipChargeAdapter.getSel().getContent();//商品标题
        String body = "在android端下单花费" + money + "元" + title;//商品内容
        loginService.getPrepayid(total_amount, title, body, paytype, account.getPhone(), new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // After the callback reports a successful re-login, the whole payment starts over,
                // including every check above.
                queryAlipayStatus();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "000" counts as success. Any other code shows the server's msg
                    // text.
                    if (jsonObject.getString("code").equals("000")) {
                        // Reads the current paytype at response time, so a change made while the
                        // request is in flight changes which branch parses the reply.
                        if (paytype == 0) {
                            String back = jsonObject.getString("data");
                            JSONObject dataJson = new JSONObject(back);

                            PayReq req = new PayReq();
                            // data and its nested object both arrive as JSON strings, so each is
                            // parsed separately. Its result must be 0 before a request is built.
                            JSONObject object = new JSONObject(dataJson.getString("object"));
                            if (dataJson.optInt("result") == 0) {
                                req.appId =object.optString("appId");
                                req.partnerId = object.optString("mch_id");
                                req.prepayId = object.optString("prepay_id");
                                // The package value is fixed rather than taken from the server.
                                // The other fields come from object, and optString yields an empty
                                // string for any key that is absent.
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = object.optString("nonceStr");
                                req.timeStamp = object.optString("timeStamp");
                                req.sign =  object.optString("paySign");
                                // The API object is rebuilt under the server's app id and replaces
                                // the one from onCreate. The HUD is left open on this path and is
                                // closed in onRestart when the user comes back from WeChat.
                                api = WXAPIFactory.createWXAPI(RechargeActivity.this, object.optString("appId"), false);
                                api.registerApp(object.optString("appId"));
                                api.sendReq(req);
                            } else {
                                closeProgressHUD();
                                ToastUtils.show(ctx, dataJson.optString("description"));
                            }
                        } else if (paytype == 1) {   //支付宝
                            String back = jsonObject.getString("data");
                            JSONObject obj = new JSONObject(back);
                            final String orderInfo = obj.getString("orderInfo");
                            // payV2 waits for the Alipay flow to finish, so it runs on a new
                            // thread. Its result map is handed to mHandler as message 0 to be
                            // handled on the thread that owns the views.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(RechargeActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // Runs right after the thread starts, not after payment ends. The
                            // Alipay result arrives later through mHandler.
                            closeProgressHUD();
                        }
                    } else {
                        closeProgressHUD();
                        ToastUtils.show(ctx, jsonObject.getString("msg"));
                    }
                } catch (Exception ex) {
                    closeProgressHUD();
                    LogUtils.i(ex.getMessage());
                    ToastUtils.show(ctx, "支付失败");
                }
            }
        });
    }

    /**
     * Created with no Looper argument while the activity is being built, so messages are handled
     * on the thread that constructed the activity. Only what == 0 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both success paths, this one and WxPayReceiver, set the flag and show
                        // the same dialog. Its click then refreshes the account through getData.
                        isupdate=true;
                        DialogUtils.ShowDialog(ctx, "恭喜您支付成功，如未开通成功，请到个人中心下拉刷新查看最新状态！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    } else {
                        ToastUtils.show(ctx, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onRestart() {
        // Closes any HUD still showing after returning from the payment app, since the WeChat path
        // never closes it before leaving.
        closeProgressHUD();
        super.onRestart();
    }

    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxsuccess");
        filter.addAction("wxretry");
        // Only senders holding this permission can deliver the two actions to this receiver.
        registerReceiver(wxPayReceiver, filter, "com.zaltaren.shopmall.permission.PAY_RESULT", null);
    }

    public class WxPayReceiver extends BroadcastReceiver {  //接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wxsuccess".equals(intent.getAction())) {
                isupdate=true;
                DialogUtils.ShowDialog(ctx, "恭喜您支付成功，如未开通成功，请到个人中心下拉刷新查看最新状态！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            } else if ("wxretry".equals(intent.getAction())) {
                // A retry reissues the whole payment with the current paytype, package and
                // account.
                queryAlipayStatus();
            }
        }
    }

    private void getData() {
        // Reads the stored account afresh rather than the field, because the field may be null or
        // out of date. With no stored account nothing happens.
        final Account account = DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0 ? (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0) : null;
        if (account != null) {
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
                        // Responses without code "000" only close the HUD, and the screen stays
                        // open.
                        if (object.getString("code").equals("000")) {
                            JSONObject data = new JSONObject(object.getString("data"));
                            Account account1 = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            // optInt yields 0 and optString yields an empty string for absent
                            // keys, so missing fields overwrite the stored values with these
                            // defaults.
                            account1.setSeqid(data.optInt("seqid"));
                            account1.setLevel(data.optInt("level"));
                            account1.setHit(data.optInt("hit"));
                            account1.setNickname(data.optString("nickname"));
                            account1.setHeadimgurl(data.optString("headimgurl"));
                            account1.setProvince(data.optString("province"));
                            account1.setCity(data.optString("city"));
                            account1.setSex(data.optString("sex"));
                            account1.setWxinewm(data.optString("wxinewm"));
                            account1.setWxinid(data.optString("wxinid"));
                            account1.setMydesc(data.optString("mydesc"));
                            account1.setJifen(data.optInt("jifen"));
                            account1.setBalance(data.optString("balance"));
                            account1.setLastlogintime(data.optString("lastlogintime"));
                            account1.setAddtime(data.optString("addtime"));
                            account1.setTjr_seqid(data.optString("tjr_seqid"));
                            account1.setAd_balance(data.optString("ad_balance"));
                            account1.setAd_price_per(data.optString("ad_price_per"));
                            account1.setKf_qq(data.optString("kf_qq"));
                            account1.setWxingroupewm(data.optString("wxingroupewm"));
                            account1.setWxingroupewm_desc(data.optString("wxingroupewm_desc"));
                            /*
                            清空已保存的账号记录，再写入更新后的账号
                             */
                            if (DatabaseManager.getInstance().getQueryAll(Account.class)
                                    .size() > 0) {
                                // Every stored Account row is deleted before the updated one is
                                // inserted, leaving exactly one. This keeps the get(0) reads
                                // elsewhere on the refreshed record.
                                DatabaseManager
                                        .getInstance()
                                        .deleteList(
                                                DatabaseManager
                                                        .getInstance()
                                                        .getQueryAll(Account.class));
                            }
                            DatabaseManager.getInstance().insert(account1);
                            // The result is set before finishing, so the caller sees RESULT_OK
                            // whether or not isupdate was set.
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(
                                    RechargeActivity.this);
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
        // Pairs with the single registration made in onCreate.
        unregisterReceiver(wxPayReceiver);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK after a payment and finishes through AppManager. Every other
        // key gets the default handling.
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
