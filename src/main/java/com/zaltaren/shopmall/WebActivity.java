/*
 * Shows one web page inside the app, taken from the "url" and optional "title" extras, and lets
 * the page's scripts trigger native actions. onCreate binds the views and calls initView, which
 * tags the URL, configures the WebView, installs the link, progress, download and long-press
 * handlers, exposes this activity to scripts as "baofen" and registers the share receiver. The
 * cached account, read from the first stored Account, gates several script actions and is reloaded
 * after a login result or a "sharesuccess" broadcast. Back handling walks the page history before
 * closing, and opens NewMainActivity when this is the last tracked activity.
 */
package com.zaltaren.shopmall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karics.library.zxing.android.CaptureActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.ShareUtil;
import com.zaltaren.shopmall.util.ShowMenu;
import com.zaltaren.shopmall.util.ToastUtils;

public class WebActivity extends BaseActivity {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.title)
    TextView tv_title;
    @Bind(R.id.tv_close)
    TextView tv_close;

    /**
     * getUrl and getTitle hold the raw intent extras; url is getUrl with the from=android marker
     * appended, and is what the WebView loads first.
     */
    private String getUrl;
    private String getTitle;
    private String url;
    private Context ctx;
    /**
     * Created and registered with Contast.Appid in onCreate; used here only for the SendAuth
     * request in integrationStrategy.
     */
    private IWXAPI api;
    /**
     * Shows load progress on a 0–100 scale; dismissed when progress reaches 100 and again in
     * onDestroy.
     */
    private KProgressHUD hud;
    WxPayReceiver wxPayReceiver;
    /**
     * Stays null while no Account row is stored; integrationStrategy treats null as logged out.
     */
    private Account account;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // initView calls indexOf on the url extra, so the starting intent must carry a non-null
        // "url"; a missing title only skips the custom header.
        getTitle = getIntent().getStringExtra("title");
        getUrl = getIntent().getStringExtra("url");
        this.ctx = this;
        initView();
        // The hud starts at 0 and is then driven by onProgressChanged as the page loads.
        hud = KProgressHUD.create(ctx).setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE).setMaxProgress(100).show();
        hud.setProgress(0);
        api = WXAPIFactory.createWXAPI(this, Contast.Appid, true);
        api.registerApp(Contast.Appid);
        // Only the first stored Account is used; with none stored, account stays null.
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0){
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Configures the views and WebView and starts the first load; it also registers the share
     * receiver, so it must run once per activity to match the single unregister in onDestroy.
     */
    protected void initView() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow steps back through page history first and closes the activity
                // only when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // When AppManager counts one or fewer activities, the home screen is started
                    // before closing so the app is not left without a screen.
                    if(AppManager.getAppManager().activitysize()  <= 1){
                        //跳转到首页
                        startActivity(new Intent(WebActivity.this,NewMainActivity.class));
                    }
                    AppManager.getAppManager().finishActivity(WebActivity.this);
                }
            }
        });
        // Placeholder title; onProgressChanged replaces a header still containing 加载 with the
        // page's own title once loading finishes.
        setTitle("加载中...");
        if (!TextUtils.isEmpty(getTitle)) {
            setTitle(getTitle);
            tv_title.setText(getTitle);
        }
        url = getUrl;
        if(url.indexOf("from=android") == -1){
            if(url.indexOf("?") > -1){
                url += "&from=android";
            }else {
                url += "?from=android";
            }
        }
        progressBar.incrementProgressBy(1);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // baofen, for example baofen.integrationStrategy(2).
        mWebView.addJavascriptInterface(this,"baofen");
        // Every link passes through here and true is always returned, so the WebView never
        // navigates by itself: shop http(s) links are reloaded with the marker, the other
        // recognised schemes go to outside apps, and URLs matching no branch are dropped.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to whatever app handles them; a toast is shown when none is
                // installed.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(ctx, "未安装该应用");
                    }
                } else if(url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay")){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(ctx, "未安装该应用");
                    }
                } else if((url.startsWith("http:") || url.startsWith("https:")) && !Contast.isShopUrl(url)){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if(url.startsWith("http:") || url.startsWith("https:") ){
                    if(url.indexOf("from=android") == -1){
                        if(url.indexOf("?") > -1){
                            url += "&from=android";
                        }else {
                            url += "?from=android";
                        }
                    }
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
                tv_title.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted only to origins Contast.isShopUrl accepts, and the third
                // argument false means the decision is not remembered, so each prompt is decided
                // again.
                callback.invoke(origin, Contast.isShopUrl(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                hud.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                if(progress >= 100){
                    hud.dismiss();
                    progressBar.setVisibility(View.GONE);
                    // If no title arrived during loading, the header still shows the placeholder
                    // containing 加载, so the WebView's final title is used; a title from the intent
                    // or from onReceivedTitle is kept.
                    if(tv_title.getText().toString().contains("加载")){
                        setTitle(view.getTitle());
                        tv_title.setText(view.getTitle());
                    }
                }
                super.onProgressChanged(view, progress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the file URL is handed to whichever
                // app views it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only on images; returning false elsewhere lets the
                // WebView's default long-press handling run.
                boolean isOpen = false;
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 图片地址即：result.getExtra()
                    String pic = result.getExtra();
                    isOpen = true;
                    ShowMenu xzmenu = new ShowMenu(WebActivity.this);
                    // Opens the same menu that page scripts reach through DownPic_ewm.
                    xzmenu.ShowDownPic(pic);//底部弹出保存图片到相册
                }

                return isOpen;
            }
        });

        // Close ignores page history and always closes, applying the same last-activity rule as
        // the back arrow.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppManager.getAppManager().activitysize()  <= 1){
                    //跳转到首页
                    startActivity(new Intent(WebActivity.this,NewMainActivity.class));
                }
                AppManager.getAppManager().finishActivity(WebActivity.this);
            }
        });
        registerMessageReceiver();
    }
    /**
     * Request code for the scanner; login and recharge use 1, and onActivityResult acts only on 1.
     */
    private static final int REQUEST_CODE_SCAN = 0;//扫描返回

    /**
     * Called by page scripts on a WebView thread, so the work is posted to the UI thread. val
     * picks the action: 1 sends a SendAuth request with the current time as state, 2 opens the
     * scanner, 4 opens JifenRechargeActivity, 5 shares with the account's phone, 6 opens
     * RechargeActivity; 3, 4, 5 and 7 first require an account and otherwise show the login
     * dialog. Any other value does nothing.
     */
    @JavascriptInterface
    public void integrationStrategy(int val) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        switch (val){
            case 1:
                //微信登录
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                api.sendReq(req);
                break;
            case 2:
                //扫一扫
                Intent intent = new Intent(WebActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case 3:
                //需要登录的操作
                if (account == null){
                    // The dialog's button starts LoginActivity with request code 1; return ends
                    // the Runnable, so the page must call again after logging in.
                    DialogUtils.NoLoginDialog(WebActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WebActivity.this , LoginActivity.class);
                            startActivityForResult(intent , 1);
                        }
                    });
                    return;
                }
                break;
            case 4:
                //需要登录的操作
                if (account == null){
                    DialogUtils.NoLoginDialog(WebActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WebActivity.this , LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                    return;
                }
                Intent intent1 = new Intent(WebActivity.this , JifenRechargeActivity.class);
                startActivityForResult(intent1 , 1);
                break;
            case 5:
                //需要登录的操作
                if (account == null){
                    DialogUtils.NoLoginDialog(WebActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WebActivity.this , LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                    return;
                }
                // account is non-null here, so its phone number can be passed to the share.
                ShareFriendQ(account.getPhone());
                break;
            case 6:
                //去充值页面
                Intent intent2 = new Intent(WebActivity.this , RechargeActivity.class);
                startActivity(intent2);
                break;
            case 7:
                //需要登录的操作
                if (account == null){
                    DialogUtils.NoLoginDialog(WebActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WebActivity.this , LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                    return;
                }
                break;
        }
            }
        });
    }


    //分享接口
    @JavascriptInterface
    public void Share(String title,String img,String desc,String link){
        // Builds the share popup on the UI thread and anchors it at the bottom of the view with id
        // main; ShowShareDialog3 takes the description before the image, the reverse of this
        // method's parameter order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

        ShareUtil shareUtil = new ShareUtil(ctx);
        shareUtil.ShowShareDialog3(title ,desc , img, link);
        shareUtil.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    //底部弹出保存图片到相册(不带二维码)
    @JavascriptInterface
    public void DownPic(String picurl){
        // Same bottom save-picture menu as DownPic_ewm, but opened through ShowDownPic1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShowMenu xzmenu = new ShowMenu(WebActivity.this);
        xzmenu.ShowDownPic1(picurl);
            }
        });
    }

    //底部弹出保存图片到相册(带二维码)
    @JavascriptInterface
    public void DownPic_ewm(String picurl){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShowMenu xzmenu = new ShowMenu(WebActivity.this);
        xzmenu.ShowDownPic(picurl);
            }
        });
    }

    //检测完成分享成功广播
    public void registerMessageReceiver() {
        // The receiver is kept in wxPayReceiver so onDestroy can unregister the same instance.
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        registerReceiver(wxPayReceiver, filter);
    }

    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sharesuccess broadcast reloads the account so later script actions see the current
            // login; with no stored Account the previous value is kept.
            if ("sharesuccess".equals(intent.getAction())) {
                if(DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0){
                    account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start and starts an app-indexing view action, which onStop ends before
        // disconnecting.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Web Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.zaltaren.shopmall/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rebuilt with the same values as in onStart so the end call matches the earlier start.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Web Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.zaltaren.shopmall/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back arrow; when it closes the activity, flag stays true so the
        // key counts as handled and the default back action does not also run.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                if(AppManager.getAppManager().activitysize()  <= 1){
                    //跳转到首页
                    startActivity(new Intent(WebActivity.this,NewMainActivity.class));
                }
                AppManager.getAppManager().finishActivity(this);
            }

        } else {
            // Keys other than back keep their default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 1, from login or recharge, reload the account;
        // the scanner's code 0 is ignored here.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == 1){
                if(DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0){
                    account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView and dismisses the hud, then hides and destroys
        // the WebView before the superclass teardown.
        unregisterReceiver(wxPayReceiver);
        hud.dismiss();
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
        super.onDestroy();
    }
}
