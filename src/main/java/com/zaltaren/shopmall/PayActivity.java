/*
 * Checkout screen that shows an order number and amount passed in by the caller, lets the user
 * choose WeChat Pay (paytype 0) or Alipay (paytype 1), and starts the payment. btn_charge runs
 * queryAlipayStatus, which needs a locally stored Account, asks PayService for prepay data, then
 * either sends a PayReq through the WeChat API or runs an Alipay PayTask on a worker thread whose
 * result returns through mHandler. WeChat outcomes arrive as "wxsuccess"/"wxretry" broadcasts to
 * WxPayReceiver, registered in onCreate and unregistered in onDestroy. On success isupdate is set
 * and a dialog leads to getData, which refreshes the account, rewrites the stored record and opens
 * NewMainActivity. Row clicks, radio changes and list clicks all write the shared paytype field,
 * which is read only when charging.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.main_radiogroup)
    RadioGroup main_radiogroup;
    @Bind(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @Bind(R.id.rl_weixin)
    RelativeLayout rl_weixin;
    @Bind(R.id.radio_weixin)
    RadioButton radio_weixin;
    @Bind(R.id.radio_alipay)
    RadioButton radio_alipay;
    @Bind(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @Bind(R.id.tv_fee)
    TextView tv_fee;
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
    /**
     * Built by initData from the server's pay-type list; its selected entry decides paytype.
     */
    PayTypeAdapter payTypeAdapter;
    List<PayTypeEntity> paytypeList;
    /**
     * Starts at WeChat Pay. Whichever handler ran last wins, because the value is read only when
     * btn_charge is pressed.
     */
    int paytype = 0; //0 微信，1支付宝
    Account account;
    /**
     * Set only after a successful payment; the back key then returns RESULT_OK to the caller.
     */
    boolean isupdate = false;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private List<ChargeEntity> chargeEntityList;//现金充值方案列表
    /**
     * Filled from the launching intent in onCreate and used as the payment subject.
     */
    private String ordernum = "";
    private String fee = "";
    /**
     * Defaults to "" so the equals() check in queryAlipayStatus still works when the extra is
     * absent.
     */
    private String machinecode = "";

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    WxPayReceiver wxPayReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        tv_title.setText("收银台");
        ordernum = getIntent().getStringExtra("ordernum");
        fee = getIntent().getStringExtra("fee");
        if (getIntent().hasExtra("machinecode")) {
            machinecode = getIntent().getStringExtra("machinecode");
        }
        tv_userstatus.setText("订单编号：" + ordernum);
        tv_fee.setText("订单金额：" + fee + "元");
        // The amount is read back from this view when charging, so the fee extra is what gets
        // charged.
        tv_totalmoney.setText(fee);
        // Built with the configured app id so isWXAppInstalled can be checked before charging.
        // queryAlipayStatus later replaces it with an instance built from the server's appId.
        api = WXAPIFactory.createWXAPI(PayActivity.this, Contast.Appid, false);
        api.registerApp(Contast.Appid);

        // Keeps paytype in step when a radio button inside the group becomes checked.
        main_radiogroup.setOnCheckedChangeListener(this);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        // The two listeners make the radios exclusive. Checking WeChat unchecks Alipay, whose
        // listener then sees false and does nothing. Setting an already checked button again
        // changes nothing, so the calls do not loop.
        radio_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_alipay.setChecked(false);
                    radio_weixin.setChecked(true);
                }
            }
        });
        radio_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_weixin.setChecked(false);
                    radio_alipay.setChecked(true);
                }
            }
        });
        iv_back.setOnClickListener(this);
        btn_charge.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so WeChat results are received for the
        // screen's whole life.
        registerMessageReceiver();
    }

    @Override
    public void onClick(View v) {
        // The row clicks set paytype directly as well as checking the radio, so the choice holds
        // even if the group listener does not fire.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_charge:
                queryAlipayStatus();
                break;
            case R.id.rl_weixin:
                paytype = 0;
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(false);
                break;
            case R.id.rl_alipay:
                paytype = 1;
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves paytype unchanged.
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
     * 获取支付方式配置
     */
    private void initData() {
        // The progress HUD is closed on both the error and the response path.
        showProgressHUD("正在加载……");
        LoginService loginService = new LoginService();
        loginService.payconfig(new ICStringCallback(PayActivity.this) {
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
                    jsonObject.getString("appid");
                    String paytypestr = jsonObject.getString("paytype");

                    // "paytype" holds a JSON array encoded as a string, so it is parsed a second
                    // time.
                    JSONArray typearray = new JSONArray(paytypestr);
                    // An empty array leaves paytypeList, the adapter and paytype as they were.
                    if (typearray != null && typearray.length() > 0) {
                        paytypeList = new ArrayList<>();
                        for (int i = 0; i < typearray.length(); i++) {
                            PayTypeEntity payTypeEntity = new PayTypeEntity();
                            payTypeEntity.setType(typearray.getJSONObject(i).getInt("type"));
                            payTypeEntity.setDesc(typearray.getJSONObject(i).getString("desc"));
                            payTypeEntity.setTj(typearray.getJSONObject(i).getInt("tj"));
                            // An entry with tj == 1 starts out selected. For example,
                            // [{type:0,tj:0},{type:1,tj:1}] preselects the second entry, and if
                            // the adapter reports it as selected, paytype becomes 1.
                            payTypeEntity.setIssel(typearray.getJSONObject(i).getInt("tj") == 1 ? true : false);
                            // Type 0 gets the first icon; every other type gets the second.
                            payTypeEntity.setPayicon(typearray.getJSONObject(i).getInt("type") == 0 ? R.mipmap.hy_list_zf01 : R.mipmap.hy_list_zf02);
                            paytypeList.add(payTypeEntity);
                        }

                        payTypeAdapter = new PayTypeAdapter(ctx, paytypeList);
                        if (payTypeAdapter.getSel() != null) {
                            paytype = payTypeAdapter.getSel().getType();
                        }

                        lv_paytype.setAdapter(payTypeAdapter);
                        lv_paytype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                // A list click moves the selection and copies that entry's type
                                // into paytype.
                                payTypeAdapter.setSel(pos);
                                paytype = payTypeAdapter.getSel().getType();
                            }
                        });
                    }

                } catch (Exception ex) {
                    // A missing key or malformed JSON lands here; only a toast is shown.
                    LogUtils.e("er:" + ex.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }
            }
        });
    }

    private void queryAlipayStatus() {
        // Checked before the HUD is shown, so returning here leaves nothing to close.
        if (paytype == 0 && !api.isWXAppInstalled()) {
            Toast.makeText(ctx, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is the fee shown in onCreate, sent as text exactly as displayed.
        String money = tv_totalmoney.getText().toString();
        showProgressHUD("正在提交……");
        PayService loginService = new PayService();
        String total_amount = money + "";
        String subject = "订单编号：" + ordernum;
        String body = "安卓App消费金额：" + money + "元，" + subject;
        if (!machinecode.equals("")) {
            body = "安卓APP订单金额：" + money + "元，" + subject;
        } else {
            body = "安卓APP订单金额：" + money + "元，" + subject;
        }

        // The first stored Account counts as the logged-in user. With none, the HUD is closed and
        // no request is sent.
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if (account == null) {
            closeProgressHUD();
            ToastUtils.show(ctx, "请先登录");
            return;
        }
        // The request sends the amount, subject, body, chosen paytype and the user's phone; the
        // reply's layout depends on paytype.
        loginService.getPrepayid(total_amount, subject, body, paytype, account.getPhone(), new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                queryAlipayStatus();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i("" + response);
                LogUtils.i("支付方式:" + String.valueOf(paytype));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtils.i("支付json:" + jsonObject);
                    // Only code "000" continues; any other code closes the HUD and shows the
                    // server's msg.
                    if (jsonObject.getString("code").equals("000")) {
                        if (paytype == 0) {
                            // For WeChat, "data" is a JSON string whose "object" is a further JSON
                            // string holding the signing fields. Only result 0 builds and sends a
                            // request; any other result shows "description".
                            JSONObject json = new JSONObject(jsonObject.getString("data"));
                            PayReq request = new PayReq();
                            JSONObject jsonObject1 = new JSONObject(json.getString("object"));
                            if (json.optInt("result") == 0) {
                                request.appId = jsonObject1.optString("appId");
                                request.partnerId = jsonObject1.optString("mch_id");
                                request.prepayId = jsonObject1.optString("prepay_id");
                                // A fixed value, not taken from the response.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = jsonObject1.optString("nonceStr");
                                request.timeStamp = jsonObject1.optString("timeStamp");
                                request.sign = jsonObject1.optString("paySign");
                                // Rebuilt with the appId from the response, so the request goes
                                // out under that id. The HUD stays open here; onRestart closes it
                                // when the user returns from WeChat.
                                api = WXAPIFactory.createWXAPI(PayActivity.this, jsonObject1.optString("appId"), false);
                                api.registerApp(jsonObject1.optString("appId"));
                                api.sendReq(request);
                            } else {
                                closeProgressHUD();
                                ToastUtils.show(ctx, json.optString("description"));
                            }
                        } else if (paytype == 1) {

                            // For Alipay, "data" is a JSON string whose orderInfo is handed
                            // unchanged to PayTask.
                            String back = jsonObject.getString("data");
                            JSONObject jsonObject1 = new JSONObject(back);

                            final String orderInfo = jsonObject1.getString("orderInfo");   // 订单信息
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, so it runs on this
                                    // worker thread. Its result map is posted to mHandler with
                                    // what = 0.
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // Closed right after the thread starts, because the result arrives
                            // later through mHandler.
                            closeProgressHUD();
                        }
                    } else {
                        closeProgressHUD();
                        ToastUtils.show(ctx, jsonObject.getString("msg"));
                    }

                } catch (Exception ex) {
                    // Any parse or field error closes the HUD and reports the payment as failed.
                    closeProgressHUD();
                    LogUtils.i("支付异常信息" + ex.getMessage());
                    ex.printStackTrace();
                    ToastUtils.show(ctx, "支付失败");
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Closes a HUD left open while another app, such as WeChat, was in front.
        closeProgressHUD();
        super.onRestart();
    }

    //支付宝支付
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The handler is created while the activity is being constructed on the main thread,
            // so this runs on the UI thread. Only what == 0, posted by the Alipay thread, is
            // handled.
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Matches the WeChat success path: the flag is set, and the dialog's
                        // button starts getData.
                        isupdate = true;
                        DialogUtils.ShowDialog(ctx, "恭喜您，支付成功。", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

    /**
     * Listens for the two WeChat result actions under one receiver.
     */
    public void registerMessageReceiver() {
        //定义广播
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxsuccess");
        filter.addAction("wxretry");
        // Only broadcasts from senders holding this permission are delivered. The null handler
        // means onReceive runs on the main thread.
        registerReceiver(wxPayReceiver, filter, "com.zaltaren.shopmall.permission.PAY_RESULT", null);
    }

    //微信支付结果的广播
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "wxretry" calls queryAlipayStatus again with the current paytype, which makes a new
            // prepay request.
            if ("wxsuccess".equals(intent.getAction())) {
                isupdate = true;
                DialogUtils.ShowDialog(ctx, "恭喜您，支付成功。", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData();
                    }
                });
            } else if ("wxretry".equals(intent.getAction())) {
                queryAlipayStatus();
            }
        }
    }

    private void getData() {
        // With no stored account nothing happens, and the success dialog simply closes.
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

        if (account != null) {
            LoginService loginService = new LoginService();
            loginService.refresh(account.getPhone(), new ICStringCallback(PayActivity.this) {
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
                        // Any other code leaves the stored account and this screen as they are;
                        // the HUD is already closed.
                        if (jsonObject.getString("code").equals("000")) {
                            JSONObject json = new JSONObject(jsonObject.getString("data"));
                            // The stored record is reloaded and updated from the response before
                            // being written back.
                            Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            account.setBalance(json.optString("balance"));
                            account.setHeadimgurl(json.optString("headimgurl"));
                            account.setSeqid(json.optInt("id"));
                            account.setLevel(json.optInt("level"));
                            account.setNickname(json.optString("nickname"));
                            account.setProvince(json.optString("province"));
                            account.setCity(json.optString("city"));
                            account.setSex(json.optString("sex"));
                            account.setJifen(json.optInt("userscore"));
                            // All stored accounts are deleted and the updated one is inserted, so
                            // the refreshed record becomes the only one stored.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            }
                            DatabaseManager.getInstance().insert(account);
                            // Opens the main screen on the user-centre page and finishes this
                            // activity through AppManager.
                            Intent intent = new Intent(PayActivity.this, NewMainActivity.class);
                            intent.putExtra("url", "app_usercenter");
                            startActivity(intent);
                            AppManager.getAppManager().finishActivity(PayActivity.this);
                        }
                    } catch (Exception ex) {
                        // Parse failures are only logged; the user sees nothing.
                        LogUtils.i(ex.getMessage());
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMessageReceiver in onCreate.
        unregisterReceiver(wxPayReceiver);
    }

    /**
     * 捕获返回事件按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 销毁当前Activity
            if (isupdate) {
                // Lets the caller know a payment succeeded; otherwise no result is set.
                setResult(RESULT_OK);
            }
            // Back is handled here by finishing through AppManager rather than the default path.
            AppManager.getAppManager().finishActivity(this);
            return false;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
