/*
 * A support Fragment that hosts a WebView showing the page at Contast.baseurl plus "/ewm" for the
 * first locally stored Account, with a native title bar, back button and share button. onCreate
 * loads the account, or starts LoginActivity with request code 1 when there is none or its
 * userid_aes is empty. onCreateView binds the views and calls loadUrl, which configures the
 * WebView, exposes this fragment to page script as "baofen", and installs clients for link
 * routing, title display, share parameters, progress and file choosing. Script calls open native
 * screens, map navigation, share dialogs or alerts, and most of them post their work to the UI
 * thread. Results of launched activities return through onActivityResult, which reloads account
 * and completes any pending upload callback.
 */
package com.zaltaren.shopmall.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.ForgetPwdActivity;
import com.zaltaren.shopmall.JifenRechargeActivity;
import com.zaltaren.shopmall.LoginActivity;
import com.zaltaren.shopmall.NewMainActivity;
import com.zaltaren.shopmall.PayActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.RechargeActivity;
import com.zaltaren.shopmall.RegActivity;
import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.GoodsTypeModel;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.UserService;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.ImageUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.MapUtil;
import com.zaltaren.shopmall.util.ShareUtil;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ShowMenu;
import com.zaltaren.shopmall.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class EwmFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the first stored Account row, or null when there is none. It is loaded in onCreate and
     * reloaded after every result with code 1 and on the sharesuccess broadcast. loadUrl loads a
     * page only when it is non-null, and most script calls show a login prompt while it is null.
     */
    Account account;
    private String mParam1;
    private String mParam2;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.webview)
    WebView mWebView;

    /**
     * Both codes equal 1, the same code that login and the other activities launched here use.
     * onActivityResult therefore treats every code-1 result both as a possible login return and as
     * a possible file-choose return.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int REQUEST_SELECT_FILE = 1;

    /**
     * Pending WebView file-choose callback. It is kept as a raw ValueCallback because it holds a
     * ValueCallback<Uri> on the openFileChooser paths and a ValueCallback<Uri[]> on
     * onShowFileChooser. It is set back to null after a value has been delivered to it.
     */
    private ValueCallback mUploadMessage;

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.txt_title)
    TextView txt_title;
    @Bind(R.id.tv_share)
    ImageView tv_share;

    /**
     * Share data for the native share button. onPageFinished fills it from the page title, the
     * account nickname and the shareurl= and shareimg= parts of the page URL; the fields start out
     * empty.
     */
    private String shareurl="";
    private String sharepic="";
    private String sharetitle="";
    private String sharesubtitle="";
    String text = "";
    /**
     * Params and platform of the most recent ShareSDK share. ShareBack attaches its listener to
     * whatever weixin holds, so weixin must be assigned before ShareBack is called.
     */
    Platform.ShareParams wechat;
    Platform weixin = null;
    /**
     * WeChat SDK handle created and registered in onCreate. share2weixin uses it to check that the
     * app is installed and to send requests.
     */
    private IWXAPI api;
    DialogUtils dialogUtils;
    /**
     * Receiver instance created by registerMessageReceiver.
     */
    WxPayReceiver wxPayReceiver;
    UserService loginService;
    /**
     * 200x200 share thumbnail written by returnBitMap's background thread. share2weixin uses it
     * when it is set and falls back to the launcher icon otherwise. A failed download leaves the
     * earlier value in place.
     */
    Bitmap bitmap;

    @Bind(R.id.title_bar)
    RelativeLayout title_bar;

    /**
     * Read from the arguments Bundle in onCreate.
     */
    private GoodsTypeModel threeclass_id;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EwmFragment.
     */
    public static EwmFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so they survive the framework re-creating the fragment.
        // onCreate reads them back by the same keys.
        EwmFragment fragment = new EwmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        GoodsTypeModel threeclass_id = (GoodsTypeModel) args.getSerializable("threeclass_id");
        args.putSerializable("threeclass_id", threeclass_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so any state has to
     * come from setArguments and not from constructor parameters.
     */
    public EwmFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without newInstance, so every
        // parameter field stays null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            threeclass_id = (GoodsTypeModel) getArguments().getSerializable("threeclass_id");
        }
        // Created here because loadUrl's loading HUD and onProgressChanged, which closes it, both
        // depend on this instance.
        dialogUtils = new DialogUtils(getActivity());
        // The app id is registered with the WeChat SDK before any share, since share2weixin relies
        // on api being ready.
        api = WXAPIFactory.createWXAPI(getActivity(), Contast.Appid,true);
        api.registerApp(Contast.Appid);
        // Login check. LoginActivity is started with request code 1 when no Account is stored or
        // when the first row is null. It is also started when the row's userid_aes is null or
        // empty, after every stored Account has been deleted. In that last case the account field
        // still keeps the row that was loaded.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            if (account != null) {
                if (account.getUserid_aes() == null || account.getUserid_aes().equals("")) {//非登录
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                    }
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                }
            } else {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            }
        } else {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        // ButterKnife.bind assigns the @Bind fields through the generated binder. They are null
        // until this line, and the listener and loadUrl below depend on them.
        ButterKnife.bind(this, v);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first. Only when there is no earlier page
                // does it close NewMainActivity through AppManager.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity(NewMainActivity.class);
                }
            }
        });
        // loadUrl runs here on first creation and again in onHiddenChanged each time the fragment
        // becomes visible.
        loadUrl();
        return v;

    }

    /**
     * flag is the WeChat scene: the share dialog passes WXSceneSession for a chat and
     * WXSceneTimeline for moments. The thumbnail comes from the bitmap field.
     */
    private void share2weixin(int flag, String url, String title, String subtitle, String pic) {
        //判断是否安装了微信客户端
        if (!api.isWXAppInstalled()) {
            // Without the WeChat app a toast is shown, NewMainActivity is started, and nothing is
            // sent.
            Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), NewMainActivity.class);
            getActivity().startActivity(intent);
            return;
        }

        //初始化WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = subtitle;

        // bitmap holds whatever returnBitMap finished last. If that download has not completed
        // yet, the launcher icon is decoded and used instead.
        if (bitmap != null) {

            msg.setThumbImage(bitmap);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);

        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that identifies this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }


    //远程获取图片
    public void returnBitMap(final String url) {


        // The download runs on a new thread because network I/O is not allowed on the main thread.
        // The result reaches share2weixin only through the bitmap field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;

                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread without changing bitmap.
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        // The image is scaled to a fixed 200x200 whatever its aspect ratio. A null
                        // decode, for example from non-image data, keeps the previous bitmap.
                        EwmFragment.this.bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // The connection is released in finally whether the decode succeeded or
                        // threw.
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    private void loadUrl() {
        progressBar.incrementProgressBy(1);
        // These settings turn on file access, DOM storage, geolocation, multiple windows,
        // JavaScript and plugins. JavaScript is required for the bridge registered below.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Exposes this fragment to page script under the name baofen. On API 17 and later, script
        // can call only the methods marked @JavascriptInterface.
        mWebView.addJavascriptInterface(this, "baofen");

        class LinkClient extends WebViewClient {
            //重写shouldOverrideUrlLoading方法，商城的页面不使用其他的浏览器打开，其他网站用浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open an app that can handle them, with a toast when none exists. http
                // and https links that Contast.isShopUrl rejects open externally. Everything else,
                // shop pages included, loads in this WebView. Returning true means the WebView
                // never navigates by itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new
                            Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                    }
                } else if ((url.startsWith("http:") || url.startsWith("https:")) && !Contast.isShopUrl(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler
                    sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of proceeding, so a page with a bad
                // certificate shows nothing.
                sslErrorHandler.cancel();
            }
        }
        // Set first so that link routing works even when account is null and the block below never
        // runs. With an account it is replaced by a LinkClient subclass that adds onPageFinished.
        mWebView.setWebViewClient(new LinkClient());

        String useri_aes = "";
        // With no account, nothing is loaded and no chrome client is set, so the WebView keeps
        // whatever it showed before.
        if (account != null) {

            if (account.getUserid_aes() != null) {
                useri_aes = account.getUserid_aes();
            }
            dialogUtils.showProgressHUD(getResources().getString(R.string.loading));
            // Example: with userid_aes "abc" the URL is Contast.baseurl +
            // "/ewm?from=android&uid=abc". A null id leaves nothing after uid=.
            String url = Contast.baseurl + "/" + "ewm?from=android&uid=" + useri_aes;
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new LinkClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // A title longer than 12 characters is cut to its first 12 plus "..", so a
                    // 15-character title shows 12 characters and two dots. An empty title is shown
                    // as a single space.
                    sharetitle=view.getTitle();
                    if (view.getTitle().length() > 12) {
                        txt_title.setText(view.getTitle().substring(0, 12) + "..");
                    } else if (view.getTitle().length() > 12) {
                        txt_title.setText(view.getTitle().substring(0, 12) + "..");
                    } else if (view.getTitle().equals("")) {
                        txt_title.setText(" ");
                    } else {
                        txt_title.setText(view.getTitle());
                    }

                    // Rebuilt on every finished page. account is non-null here because this client
                    // is installed only inside the account check.
                    sharesubtitle="来自："+account.getNickname()+"的分享";
                    // Pages named in this fixed set of titles, any title containing "msz.", and an
                    // empty title hide the native title bar and back button; all other pages show
                    // them. onReceivedTitle applies the same list, so the two lists must be
                    // changed together.
                    if (view.getTitle().equals("商城首页") || view.getTitle().indexOf("msz.") > -1 || view.getTitle().equals("") || view.getTitle().equals("我的海报") || view.getTitle().equals("购物车") || view.getTitle().equals("个人中心")) {
                        title_bar.setVisibility(View.GONE);
                        iv_back.setVisibility(View.GONE);
                    } else {
                        title_bar.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.VISIBLE);
                    }

                    String getUrl = view.getUrl();

                    // The share button appears only on pages whose URL contains shareurl=.
                    if (getUrl.indexOf("shareurl=") > -1) {
                        tv_share.setVisibility(View.VISIBLE);

                    } else {
                        tv_share.setVisibility(View.GONE);
                    }

                    if (getUrl.indexOf("shareurl=") > -1) {

                        shareurl=getUrl.substring(getUrl.indexOf("shareurl=")+9);
                        int shareimg=getUrl.indexOf("shareimg="), end=getUrl.indexOf("&shareurl=");
                        sharepic=shareimg>-1&&shareimg<end?getUrl.substring(shareimg+9,end):"";

                        // The thumbnail download starts here, when the page finishes, before any
                        // share tap.
                        returnBitMap(sharepic);


                        // The click handlers read the share fields when tapped, not when set, so
                        // they use the values from the most recently finished page.
                        tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareUtil share = new ShareUtil(getActivity());
                                share.ShowShareDialog();
                                // setFriendclick sends to a chat (WXSceneSession) and setWxclick
                                // sends to the timeline (WXSceneTimeline).
                                share.setFriendclick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        share2weixin(SendMessageToWX.Req.WXSceneSession,shareurl,sharetitle,sharesubtitle,sharepic);
                                    }
                                });
                                share.setWxclick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        share2weixin(SendMessageToWX.Req.WXSceneTimeline,shareurl,sharetitle,sharesubtitle,sharepic);
                                    }
                                });
                                // The host activity's layout must contain R.id.framemain, which is
                                // the anchor for this popup.
                                share.showAtLocation((View) getActivity().findViewById(R.id.framemain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        });

                    }

                }

            });
            // Set only when there is an account. It drives the progress bar, the title,
            // geolocation prompts and file choosing.
            mWebView.setWebChromeClient(new WebChromeClient() {
                //扩展浏览器上传文件
                protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            REQUEST_SELECT_FILE);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "File Browser"),
                            REQUEST_SELECT_FILE);

                }

                // For Lollipop 5.0+ Devices
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // A callback still pending from an earlier request is answered with null
                    // first, which tells the WebView that request has ended before the new one is
                    // stored.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    mUploadMessage = filePathCallback;

                    // createIntent builds the chooser intent from the page's accept settings. If
                    // no activity can handle it, mUploadMessage is cleared so no later result
                    // reaches it, and false is returned.
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        mUploadMessage = null;
                        Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    return true;
                }

                protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

                }


                @Override
                public void onReceivedTitle(WebView mWebView, String title) {
                    super.onReceivedTitle(mWebView, title);
                    String getTitle = mWebView.getTitle();
                    // Uses the same 12-character cut as onPageFinished, but an empty title is
                    // shown as it is.
                    if (getTitle.length() > 12) {
                        getTitle = getTitle.substring(0, 12) + "..";
                    }
                    txt_title.setText(getTitle);

                    if (mWebView.getTitle().equals("商城首页") || mWebView.getTitle().indexOf("msz.") > -1 || mWebView.getTitle().equals("") || mWebView.getTitle().equals("我的海报") || mWebView.getTitle().equals("购物车") || mWebView.getTitle().equals("个人中心")) {
                        title_bar.setVisibility(View.GONE);
                        iv_back.setVisibility(View.GONE);
                    } else {
                        title_bar.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Geolocation is granted only to origins that Contast.isShopUrl accepts. The
                    // false retain argument means the answer is not remembered, so each request
                    // asks again.
                    callback.invoke(origin, Contast.isShopUrl(origin), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }


                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Every progress report shows the bar. At 100 the HUD that loadUrl opened is
                    // closed and the bar is hidden.
                    progressBar.setProgress(progress);
                    if (progress >= 100) {
                        dialogUtils.closeProgressHUD();
                        progressBar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, progress);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, loadUrl reconfigures the WebView and
        // reloads the page, so a uid from a login completed in the meantime gets sent.
        if (!hidden) {
            loadUrl();
        }
    }

    @JavascriptInterface
    public void integrationStrategy(int val, double latitude, double longitude, String name, String address) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        switch (val) {
            case 3:
                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(getActivity(), 0, 0, null, latitude, longitude, address);
                } else if (MapUtil.isBaiduMapInstalled()) {
                    MapUtil.openBaiDuNavi(getActivity(), 0, 0, null, latitude, longitude, address);
                } else if (MapUtil.isTencentMapInstalled()) {
                    MapUtil.openTencentMap(getActivity(), 0, 0, null, latitude, longitude, address);
                } else {
                    Toast.makeText(getActivity(), "手机中尚未安装高德地图、百度地图或腾讯地图中的任意一种", Toast.LENGTH_SHORT).show();
                }
                break;
        }
            }
        });
    }

    @JavascriptInterface
    public void integrationStrategy(int val, String ordernum, String fee) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // val 1 to 3 only prompt for login when account is null. 4, 5 and 6 prompt when account is
        // null, and otherwise open JifenRechargeActivity, share through ShareFriendQ, or open
        // RechargeActivity. 7, 8 and 9 open login (passing ordernum as returnurl), registration or
        // password reset with no check. 10 opens PayActivity with ordernum and fee. Other values
        // are ignored.
        switch (val) {
            case 1:
                if (account == null) {//非登录
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });

                }
                break;
            case 2:
                if (account == null) {//非登录
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case 3:
                if (account == null) {//非登录
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case 4:
                if (account == null) {//非登录
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    // Every activity launched from this switch uses request code 1 except
                    // RechargeActivity, so each of their returns reloads account in
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(), JifenRechargeActivity.class), 1);
                }

                break;
            case 5:
                if (account == null) {//非登录
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    ShareFriendQ(account.getPhone());
                }
                break;
            case 6:
                if (account == null) {//非登录
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                }
                break;
            case 7://登录
                startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("returnurl", ordernum), 1);
                break;
            case 8://注册
                startActivityForResult(new Intent(getActivity(), RegActivity.class), 1);
                break;
            case 9://忘记密码
                startActivityForResult(new Intent(getActivity(), ForgetPwdActivity.class), 1);
                break;
            case 10:
                startActivityForResult(new Intent(getActivity(), PayActivity.class).putExtra("ordernum", ordernum).putExtra("fee", fee), 1);
                break;
        }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result with code 1 reloads the first stored Account, so a finished login,
        // registration or payment updates the field. When the table is empty, account keeps its
        // old value, which may be null.
        if (requestCode == 1) {//登录返回
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }

        // On API 21 and later the pending callback comes from onShowFileChooser and takes a Uri
        // array, which parseResult builds from the result intent. Below 21 it takes one Uri, or
        // null when the pick was cancelled or returned no data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                // A code-1 result with no pending callback, such as a login return, stops here.
                if (mUploadMessage == null)
                    return;
                mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessage = null;
            }
        } else {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (mUploadMessage == null)
                    return;
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @JavascriptInterface
    public void shareStrategy(int val, String share_title, String share_desc, String share_icon, String share_url) {
        switch (val) {
            case 1:
                ShareWx_friend_diy(share_title, share_desc, share_icon, share_url);
                break;
            case 2:
                ShareWx_diy(share_title, share_desc, share_icon, share_url);
                break;
        }
    }

    //分享
    @JavascriptInterface
    public void Share(String title,String img,String desc,String link) {
        // Arguments arrive as title, img, desc, link, and ShowShareDialog3 receives them as title,
        // desc, img, link. The popup is anchored to R.id.main, a different view from the share
        // button's R.id.framemain.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShareUtil shareUtil = new ShareUtil(getActivity());
        shareUtil.ShowShareDialog3(title, desc, img, link);
        shareUtil.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }
    @JavascriptInterface
    public void DownPic(String picurl){
        // Hands the picture URL to ShowMenu's download menu on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShowMenu showMenu=new ShowMenu(getActivity());
        showMenu.ShowDownPic(picurl);
            }
        });
    }

    @JavascriptInterface
    public void alertMsg(String msg) {
        // Shows msg in a DialogUtils dialog with an empty click listener, posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        DialogUtils.ShowDialog(getActivity(), true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
            }
        });
    }

    /**
     * 注册通知接收者
     */
    public void registerMessageReceiver() {
        // Registers the receiver on the host activity for the sharesuccess action, which PostBack
        // broadcasts. Unregistering has to use that same activity.
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }

    /**
     * 分享成功广播接收者
     */
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads account from the first stored row so the fragment sees changes written to
            // the stored Account. An empty table leaves the field unchanged.
            if ("sharesuccess".equals(intent.getAction())) {
                //重新读取账户
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }

    public void ShareWx_friend_diy(String share_title, String share_desc, String share_icon, String share_url) {
        // ShareSDK.initSDK runs before every share. The icon is resolved through ImageUtils' share
        // cache. A path starting with http is sent as an image URL and any other path as a local
        // file.
        ShareSDK.initSDK(getActivity());
        String picurl = ImageUtils.getImgPathFromCache_share(getActivity(), share_icon).getAbsolutePath();
        wechat = new Platform.ShareParams();
        wechat.setText(share_desc);
        wechat.setTitle(share_title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        wechat.setUrl(share_url);
        // getShareScore marks that a share happened. PostBack clears it and asks for the score, so
        // one score request is made per flag set.
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
        weixin.share(wechat);
        // ShareBack must run after weixin is assigned just above, because it attaches its listener
        // to that platform.
        ShareBack(2);//分享回调
    }

    public void ShareWx_diy(String share_title, String share_desc, String share_icon, String share_url) {
        // Follows the same steps as ShareWx_friend_diy but targets WechatMoments, the timeline.
        ShareSDK.initSDK(getActivity());
        String picurl = ImageUtils.getImgPathFromCache_share(getActivity(), share_icon).getAbsolutePath();
        wechat = new Platform.ShareParams();
        wechat.setText(share_desc);
        wechat.setTitle(share_title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        wechat.setUrl(share_url);
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);//分享回调
    }

    /**
     * ym holds the stored base address read by ShareFriendQ, and link holds the last invite URL it
     * built.
     */
    String ym = "";
    String link = "";

    /**
     * Shares a fixed invite page built from string resources, with the launcher icon copied out by
     * ImageUtils.copyResTosd as its image.
     */
    public void ShareFriendQ(String phone) {
        ShareSDK.initSDK(getActivity());
        ym = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();
        String title = getResources().getString(R.string.app_share_weixin_title);
        text = getResources().getString(R.string.app_share_weixin_desc);
        String picurl = ImageUtils.copyResTosd(getActivity(), R.mipmap.ic_launcher);
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        String yuming;
        // Example: with no stored ym and phone 123, link is Contast.baseurl +
        // "/appshare1.jsp?from=android&uid=123". A stored ym is used as it is, so it must end with
        // a slash.
        if (ym != null && !ym.equals("")) {
            yuming = ym;
        } else {
            yuming = Contast.baseurl + "/";
        }
        link = yuming + "appshare1.jsp?from=android&uid=" + phone;
        wechat.setUrl(link);
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);//分享回调
    }

    private void ShareBack(final int platformCode) {
        // Replaces the listener on the current weixin platform with one that toasts on completion,
        // error or cancel.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(getActivity(), "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(getActivity(), "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(getActivity(), "取消成功");
            }
        });
    }

    private void PostBack() {

        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            // This local shadows the account field and reads the first stored row. When the table
            // is empty, nothing at all happens.
            final Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            loginService = new UserService();

            // The flag is cleared before the request goes out, so each set flag leads to a single
            // score request. The request uses the stored ym or Contast.baseurl.
            if ((Boolean) SharedPreferencesUtils.getParam(getActivity(), "getShareScore", false)) {
                SharedPreferencesUtils.setParam(getActivity(), "getShareScore", false);

                String ym = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();
                if (ym == null || ym.equals("")) {
                    ym = Contast.baseurl;
                }
                loginService.getShareScore(ym, account.getUserid_aes(), new ICStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            ToastUtils.show(getActivity(), response);
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }

            // Runs for accounts at level 1 or lower. It clears the isshare and issharegroup flags,
            // broadcasts sharesuccess, and reports the share by phone. A reply containing
            // "success" sets the level to 1 and saves it; any other reply is shown as a toast.
            if (account.getLevel() <= 1) {
                SharedPreferencesUtils.setParam(getActivity(), "isshare", false);
                SharedPreferencesUtils.setParam(getActivity(), "issharegroup", false);
                //发送广播到分享页面
                Intent intent = new Intent();
                intent.setAction("sharesuccess");
                getActivity().sendBroadcast(intent);
                loginService.ShareBack(account.getPhone(), new ICStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            if (response.indexOf("success") > -1) {
                                account.setLevel(1);
                                DatabaseManager.getInstance().update(account);
                            } else {
                                ToastUtils.show(getActivity(), response);
                            }
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }

        }
    }


}
