/*
 * Shows the shop's home page in a WebView and connects that page to native screens, WeChat
 * sharing, push aliases and file picking. onCreate loads the stored account and the WeChat API.
 * onCreateView binds the views and calls loadUrl, which configures the WebView and installs
 * clients whose callbacks drive the title bar, the status bar, the share fields and the stored
 * login. Page script calls the methods exposed under "baofen"; they move to the UI thread and
 * start activities. Results return through onActivityResult, where request code 1 both refreshes
 * the account and can complete a pending upload. Share data comes from the page URL, and a
 * background download fills bitmap for share2weixin.
 */
package com.zaltaren.shopmall.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.karics.library.zxing.android.CaptureActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.ForgetPwdActivity;
import com.zaltaren.shopmall.JifenRechargeActivity;
import com.zaltaren.shopmall.LoginActivity;
import com.zaltaren.shopmall.MyInfoActivity;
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
import com.zaltaren.shopmall.task.SaveImageListTask;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.ImageUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.MapUtil;
import com.zaltaren.shopmall.util.NetWorkUtils;
import com.zaltaren.shopmall.util.ShareUtil;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ShowMenu;
import com.zaltaren.shopmall.util.SystemBarTintManager;
import com.zaltaren.shopmall.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页，wabview方式开发
 */
public class HomeFragment extends Fragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.txt_title)
    TextView txt_title;
    @Bind(R.id.tv_share)
    ImageView tv_share;
    @Bind(R.id.title_bar)
    RelativeLayout title_bar;
    @Bind(R.id.framemain)
    LinearLayout root;

    /**
     * This is the tab bar of the host activity, looked up in onCreateView. Page callbacks hide it
     * on share pages and show it elsewhere, so the activity layout must contain R.id.ly_tab_bar.
     */
    LinearLayout ly_tab_bar;

    private ImageView iamgeView;

    private String mParam1;
    private String mParam2;

    /**
     * REQUEST_SELECT_FILE and FILECHOOSER_RESULTCODE both equal 1, so onActivityResult handles
     * results for either code in the same branches. The login, recharge, pay and user screens are
     * also started with this code.
     */
    private static final int REQUEST_SELECT_FILE = 1;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Holds the pending WebView upload callback: a ValueCallback<Uri> from openFileChooser or a
     * ValueCallback<Uri[]> from onShowFileChooser. It is set back to null once onActivityResult
     * has delivered a value.
     */
    private ValueCallback mUploadMessage;

    DialogUtils dialogUtils;
    /**
     * Holds the first Account row, or null when there is none. onCreate loads it, and
     * onActivityResult and WxPayReceiver reload it. Its userid_aes becomes the uid parameter of
     * the home URL.
     */
    Account account;
    private IWXAPI api;

    /**
     * Extra key under which the scan screen returns the decoded text; onActivityResult reads it
     * for REQUEST_CODE_SCAN.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * These share fields start empty and onPageFinished fills them from the page title and URL.
     * The share dialog listeners read them when tapped, so they reflect the last finished page.
     */
    private String shareurl = "";
    private String sharepic = "";
    private String sharetitle = "";
    private String sharesubtitle = "";
    //商品三级类型实体
    private GoodsTypeModel threeclass_id;
    private boolean isGoBack = false;
    private boolean isFirst = true;

    /**
     * Runs on the looper of the thread that constructs the fragment. Message 1001 carries the
     * alias string in obj and asks JPush to set it with no tags.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    JPushInterface.setAliasAndTags(getContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    /**
     * Handles the alias result. Code 0 stores issetaliaas=true so setalias stops posting. Code
     * 6002 posts the same alias again after 60 seconds, but only while the device is online. Other
     * codes are ignored and never retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharedPreferencesUtils.setParam(getActivity(), "issetaliaas", true);
                    break;
                case 6002:
                    if (NetWorkUtils.isConnected(getContext())) {
                        // The delay is 1000 * 60 = 60000 ms. The retry goes back through mHandler
                        // case 1001, so another 6002 schedules yet another retry.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, alias), 1000 * 60);
                    }
                    break;
            }
        }

    };
    //分享
    WxPayReceiver wxPayReceiver;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Packs param1 and param2 into the arguments bundle that onCreate reads; the arguments are
        // set before the fragment is returned for attaching.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        //三级商品分类实体
        GoodsTypeModel threeclass_id = (GoodsTypeModel) args.getSerializable("threeclass_id");
        args.putSerializable("threeclass_id", threeclass_id);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 构造函数
     */
    public HomeFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; a fragment built with the no-argument constructor keeps all
        // three fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            threeclass_id = (GoodsTypeModel) getArguments().getSerializable("threeclass_id");
        }
        dialogUtils = new DialogUtils(getActivity());
        //获取账号信息
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            // Treats the first stored Account as the logged-in user. With no rows, account stays
            // null and the page URLs carry an empty uid.
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // The WeChat API is created and registered once here. share2weixin and the login request
        // in integrationStrategy both send through it, so both rely on onCreate having run.
        api = WXAPIFactory.createWXAPI(getActivity(), Contast.Appid, true);
        api.registerApp(Contast.Appid);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views must be bound first, because the listener below and loadUrl use iv_back,
        // mWebView and progressBar.
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, v);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first and finishes NewMainActivity only
                // when no history is left.
                if (mWebView.canGoBack()) {
                    isGoBack = true;
                    isFirst = true;
                    mWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity(NewMainActivity.class);
                }
            }
        });
        // Looked up in the activity, not in this fragment's view, so it is found only while the
        // fragment is attached to an activity whose layout has ly_tab_bar.
        ly_tab_bar = (LinearLayout) getActivity().findViewById(R.id.ly_tab_bar);

        String useri_aes = "";
        if (account != null && account.getUserid_aes() != null) {
            useri_aes = account.getUserid_aes();
        }
        // For example, userid_aes "abc" gives baseurl + "/index.jsp?from=android&uid=abc"; without
        // an account the URL ends in "uid=" with nothing after it.
        String url = Contast.baseurl + "/index.jsp?from=android&uid=" + useri_aes;

        loadUrl(url);
        return v;
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    //微信分享
    Bitmap bitmap;

    /**
     * Sends a web-page message to WeChat, with flag choosing the scene: WXSceneSession for a chat
     * or WXSceneTimeline for moments. If WeChat is not installed, it shows a toast and starts
     * NewMainActivity instead of sending.
     */
    private void share2weixin(int flag, String url, String title, String subtitle, String pic) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), NewMainActivity.class);
            getActivity().startActivity(intent);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = subtitle;

            // returnBitMap fills bitmap on a background thread. If the share is tapped before that
            // finishes, or the download failed, the launcher icon becomes the thumbnail.
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                msg.setThumbImage(thumb);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the current time in milliseconds, which gives each request its
            // own id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;

            api.sendReq(req);
        }
    }

    /**
     * Downloads url on a new thread and, if decoding works, stores a 200x200 scaled copy in
     * bitmap. A malformed URL, such as the empty sharepic passed when no shareimg is present,
     * returns at once. An IO error only prints a stack trace. Either way bitmap keeps its old
     * value, and nothing tells the caller when the download has finished.
     */
    public void returnBitMap(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;
                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap_temp = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap_temp != null) {
                        // Scaling ignores the aspect ratio, so a 400x100 image becomes 200x200.
                        bitmap = Bitmap.createScaledBitmap(bitmap_temp, 200, 200, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*设置沉浸式状态栏*/
    @TargetApi(19)
    private void setTranslucentStatus(Activity activity) {
        // On API 21+ content is laid out behind the status bar, which is painted wxcolor. On API
        // 19–20 the status and navigation bars are made translucent and SystemBarTintManager draws
        // the color. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.wxcolor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.wxcolor);//通知栏所需颜色
        }
    }

    /*设置沉浸式状态栏*/
    @TargetApi(19)
    private void setTranslucentStatus_index(Activity activity) {
        // Applies the same flags and color as setTranslucentStatus. loadUrl, onPageFinished and
        // onHiddenChanged pick between the two by whether the URL contains "/index.jsp".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.wxcolor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.wxcolor);//通知栏所需颜色
        }
    }

    /**
     * 设置别名
     */
    private void setalias() {
        // Reads the first Account row again instead of the account field. It posts that row's
        // phone as the alias only while the issetaliaas preference is false, and mAliasCallback
        // sets that preference on success.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            if (account != null && !(Boolean) SharedPreferencesUtils.getParam(getActivity(), "issetaliaas", false)) {
                mHandler.sendMessage(mHandler.obtainMessage(1001, account.getPhone()));
            }
        }

    }

    /*---------------------------------加载网页-------------------------------*/
    private void loadUrl(String url) {
        //首次加载需要重新设置状态栏，
        if (url.indexOf("/index.jsp") > -1) {
            setTranslucentStatus_index(getActivity());
        } else {
            setTranslucentStatus(getActivity());
        }

        // Offline, only the bundled error page loads and none of the settings or clients below are
        // installed; a later loadUrl call is needed to set them up.
        if (!NetWorkUtils.isConnected(getContext())) {
            mWebView.loadUrl("file:///android_asset/web/error.html");
        } else {
            // The bundled loading page shows first, and the loadUrl(url) call further down
            // replaces it.
            mWebView.loadUrl("file:///android_asset/web/loading.html");
            progressBar.incrementProgressBy(1);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setGeolocationEnabled(true);
            mWebView.getSettings().setSupportMultipleWindows(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setCacheMode(-1);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

            // Exposes this fragment's @JavascriptInterface methods to page script under the name
            // "baofen"; every online loadUrl call adds the bridge again.
            mWebView.addJavascriptInterface(this, "baofen");

            // Swipe detection uses only the horizontal distance in pixels between ACTION_DOWN and
            // ACTION_UP. For example, down at x=500 and up at x=150 gives -350, past -300, so the
            // WebView goes forward if it can; up at x=850 gives +350 and goes back.
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                float xUp, yUp, xDown, yDown;

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        xDown = event.getX();
                        yDown = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        xUp = event.getX();
                        yUp = event.getY();

                        if ((xUp - xDown) < -300) { //向左滑动超过300则前进一页
                            if (mWebView.canGoForward()) {
                                isGoBack = false;
                                mWebView.goForward();
                            }
                        } else if ((xUp - xDown) > 300) { //向右滑动超过300则回退一页
                            if (mWebView.canGoBack()) {
                                isGoBack = true;
                                mWebView.goBack();
                            }
                        }
                    }

                    // Returning false passes the event on to the WebView, so scrolling and taps
                    // still work next to the swipe check.
                    return false;
                }
            });

            // Images stay blocked until onPageFinished unblocks them, so text appears before
            // network images load.
            mWebView.getSettings().setBlockNetworkImage(true);
            mWebView.loadUrl(url);
            // Every online loadUrl call sets the WebView and Chrome clients again, replacing the
            // previous ones.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation inside the page arrives here. Returning true means the
                    // WebView never loads the URL itself: only the branches below act, and any
                    // other scheme does nothing.
                    isFirst = false;
                    // tel: links go to the system handler; if no app can handle them, a toast
                    // appears instead of a crash.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                        }
                    } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay")) { //第三方支付链接单独启动
                        // Payment-app schemes open as browsable intents outside the WebView, with
                        // the same toast when no app handles them.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                        }

                    } else if (url.startsWith("http:") || url.startsWith("https:")) {

                        // Shop URLs stay in this WebView; any other http or https link is handed
                        // to an external app.
                        if (Contast.isShopUrl(url)) {
                            view.loadUrl(url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load, so the page is not shown.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    //获取网页之后再次设置状态栏
                    if (view.getUrl().indexOf("/index.jsp") > -1) {
                        setTranslucentStatus_index(getActivity());
                    } else {
                        setTranslucentStatus(getActivity());
                    }

                    // Cookies are synced first so that getCookie sees any login cookie the page
                    // has just set for Contast.baseurl.
                    CookieSyncManager.createInstance(getActivity());
                    CookieManager cookieManager = CookieManager.getInstance();
                    CookieSyncManager.getInstance().sync();
                    String cookie = cookieManager.getCookie(Contast.baseurl);

                    String userid = "";
                    // For example, the cookie "a=1; phone=123; b=2" splits on ";" into three
                    // parts. " phone=123" has the name "phone" after trimming, so userid becomes
                    // "123". Only the text between the first and second "=" is taken, and the last
                    // phone entry wins.
                    if (cookie != null && !TextUtils.isEmpty(cookie)) {
                        String[] cookies = cookie.split(";");
                        for (int i = 0; i < cookies.length; i++) {
                            String cstr = cookies[i];
                            if (cstr.indexOf("=") > -1 && cstr.split("\\=")[0].trim().equals("phone")) {
                                userid = cstr.split("\\=", -1)[1].trim();
                            }
                        }
                    }
                    //将登录账号写入数据库
                    if (!userid.equals("")) {
                        // The new Account holds only the phone. All earlier Account rows are
                        // deleted before it is inserted, so the table ends with one row. The
                        // fragment's account field is not changed here.
                        Account account = new Account();
                        account.setPhone(userid);

                        // Also stores the phone in the userInfo preferences under the key account;
                        // commit writes it before the code continues.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("account", userid);
                        editor.commit();

                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            DatabaseManager.getInstance().update(Account.class);//更新
                        }
                        DatabaseManager.getInstance().insert(account);

                        //设置推送别名
                        setalias();
                    }

                    // Removes the image block that loadUrl set.
                    mWebView.getSettings().setBlockNetworkImage(false);
                    sharetitle = view.getTitle();
                    // Titles longer than 12 characters are cut, so a 15-character title shows its
                    // first 12 characters plus "..". An empty title shows a single space.
                    // sharetitle keeps the full title.
                    if (view.getTitle().length() > 12) {
                        txt_title.setText(view.getTitle().substring(0, 12) + "..");
                    } else {
                        if (view.getTitle().equals("")) {
                            txt_title.setText(" ");
                        } else {
                            txt_title.setText(view.getTitle());
                        }
                    }
                    sharesubtitle = "点击查看详情";
                    String getUrl = view.getUrl();
                    // A URL containing "shareurl=" marks a share page: the share icon, title bar
                    // and back button are shown and the activity tab bar is hidden. Every other
                    // page gets the reverse.
                    if (getUrl.indexOf("shareurl=") > -1) {
                        tv_share.setVisibility(View.VISIBLE);
                        ly_tab_bar.setVisibility(View.GONE);
                        title_bar.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.VISIBLE);
                    } else {
                        tv_share.setVisibility(View.GONE);
                        ly_tab_bar.setVisibility(View.VISIBLE);
                        title_bar.setVisibility(View.GONE);
                        iv_back.setVisibility(View.GONE);
                    }

                    if (getUrl.indexOf("shareurl=") > -1) {
                        // For example, "...?id=5&shareimg=P&shareurl=Q" gives shareurl "Q" and
                        // sharepic "P". shareurl takes everything after "shareurl=" to the end of
                        // the URL. sharepic is "" when shareimg is absent, comes after
                        // "&shareurl=", or "shareurl=" has no "&" before it.
                        shareurl = getUrl.substring(getUrl.indexOf("shareurl=") + 9);
                        int picAt = getUrl.indexOf("shareimg=");
                        sharepic = picAt > -1 && picAt < getUrl.indexOf("&shareurl=") ? getUrl.substring(picAt + 9, getUrl.indexOf("&shareurl=")) : "";
                        // Starts the thumbnail download for share2weixin; it finishes on its own
                        // thread some time after this call returns.
                        returnBitMap(sharepic);
                        // Each share page installs a new listener in place of the old one. It
                        // opens ShareUtil's dialog with a chat button and a moments button, and
                        // each sends the current share fields through share2weixin.
                        tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareUtil share = new ShareUtil(getActivity());
                                share.ShowShareDialog();
                                share.setFriendclick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        share2weixin(SendMessageToWX.Req.WXSceneSession, shareurl, sharetitle, sharesubtitle, sharepic);
                                    }
                                });
                                share.setWxclick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        share2weixin(SendMessageToWX.Req.WXSceneTimeline, shareurl, sharetitle, sharesubtitle, sharepic);
                                    }
                                });
                                // The dialog is anchored at the bottom centre of R.id.framemain,
                                // looked up in the activity.
                                share.showAtLocation((View) getActivity().findViewById(R.id.framemain),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        });
                    }

                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                // The three openFileChooser overloads serve older WebView callbacks. Each stores
                // the callback and opens a chooser limited to image types, and onActivityResult
                // answers all of them under request code 1.
                protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_SELECT_FILE);
                }

                // For Android 5.0+
                @Override
                @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Any callback still pending from an earlier chooser is first answered with
                    // null, so the page does not stay waiting on it.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    mUploadMessage = filePathCallback;
                    // createIntent builds the picker intent from the page's accepted types. If no
                    // activity can handle it, the callback is dropped and false tells the WebView
                    // that no chooser was shown.
                    Intent intent = fileChooserParams.createIntent();
                    boolean isSuccess = true;
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        mUploadMessage = null;
                        Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                        isSuccess = false;
                    }
                    return isSuccess;
                }


                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {

                    // Runs as soon as the title arrives, before onPageFinished, and applies the
                    // same 12-character cut and share-page bar rules. Unlike onPageFinished, it
                    // shows an empty title as it is and leaves the share fields alone.
                    super.onReceivedTitle(view, title);

                    String getTitle = view.getTitle();
                    if (getTitle.length() > 12) {
                        getTitle = getTitle.substring(0, 12) + "..";
                    }
                    txt_title.setText(getTitle);

                    if (view.getUrl().indexOf("shareurl=") > -1) {
                        tv_share.setVisibility(View.VISIBLE);
                        ly_tab_bar.setVisibility(View.GONE);
                        title_bar.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.VISIBLE);
                    } else {
                        tv_share.setVisibility(View.GONE);
                        ly_tab_bar.setVisibility(View.VISIBLE);
                        title_bar.setVisibility(View.GONE);
                        iv_back.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Location is granted only to origins that Contast.isShopUrl accepts. The
                    // final false means the choice is not remembered, so every request is decided
                    // again.
                    callback.invoke(origin, Contast.isShopUrl(origin), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {//载入进度改变而触发
                    // The bar is shown on every progress update and hidden once progress reaches
                    // 100, so each new load shows it again.
                    progressBar.setVisibility(View.VISIBLE);

                    progressBar.setProgress(progress);

                    if (progress >= 100) {

                        progressBar.setVisibility(View.GONE);
                    }

                    super.onProgressChanged(view, progress);
                }
            });

            //长按保存图片
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only a long press on an image, or an image inside a link, opens the save
                    // menu for the image URL from getExtra and consumes the event. Other long
                    // presses return false and keep the default handling.
                    final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String pic = hitTestResult.getExtra();
                        ShowMenu alert = new ShowMenu(getActivity());
                        alert.ShowDownPic(pic);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, any page other than the home page is replaced by a
        // fresh home URL built from the current account. If the home page is already showing, only
        // the status bar is reset.
        if (!hidden) {
            String useri_aes = "";
            if (account != null && account.getUserid_aes() != null) {
                useri_aes = account.getUserid_aes();
            }
            String url = Contast.baseurl + "/index.jsp?from=android&uid=" + useri_aes;
            if (mWebView.getUrl().indexOf("/index.jsp") == -1) {
                setTranslucentStatus(getActivity());
                loadUrl(url);
            } else {
                setTranslucentStatus_index(getActivity());
            }
        }
    }


    /**
     * The five-argument form called from page script handles only val 3: it starts navigation to
     * latitude and longitude with address in the first of three map apps found installed, checked
     * in a fixed order. Script calls arrive on a WebView background thread, so the work is posted
     * to the UI thread.
     */
    @JavascriptInterface
    public void integrationStrategy(int val, double latitude, double longitude, String name, String address) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        //调用原生接口
        switch (val) {
            case 3:
                boolean isInstall = false;
                if (MapUtil.isGdMapInstalled()) {
                    isInstall = true;
                    MapUtil.openGaoDeNavi(getActivity(), 0, 0, null, latitude, longitude, address);
                } else if (MapUtil.isBaiduMapInstalled()) {
                    isInstall = true;
                    MapUtil.openBaiDuNavi(getActivity(), 0, 0, null, latitude, longitude, address);
                } else if (MapUtil.isTencentMapInstalled()) {
                    isInstall = true;
                    MapUtil.openTencentMap(getActivity(), 0, 0, null, latitude, longitude, address);
                }
                // The toast appears only when none of the three apps was found.
                if (!isInstall) {
                    Toast.makeText(getActivity(), "手机中尚未安装高德地图、百度地图或腾讯地图中的任意一种", Toast.LENGTH_SHORT).show();
                }
                break;
        }
            }
        });
    }

    /**
     * In the three-argument form, val picks the native action and ordernum and fee carry its data.
     * ordernum also serves as the return URL for 7, the image list for 20 and the clipboard text
     * for 25. Unknown values do nothing. The work runs on the UI thread for the same reason as in
     * the five-argument form.
     */
    @JavascriptInterface
    public void integrationStrategy(int val, String ordernum, String fee) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        //调用原生接口
        switch (val) {
            case 1:
                //微信登录home
                LogUtils.e("微信登录home。。。。。");
                // Asks WeChat for authorization with scope snsapi_userinfo, using the current time
                // in milliseconds as state.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                api.sendReq(req);
                break;
            case 2:
                //申请权限列表
                String[] perms = {Manifest.permission.CAMERA};
                // If camera permission is missing, it is requested with request code 100 and no
                // scan starts; the page has to call again after the user grants it.
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    EasyPermissions.requestPermissions(getActivity(), "因为功能需要，需要开启相机访问权限，请允许", 100, perms);
                    break;
                }
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
                startActivityForResult(intent, REQUEST_CODE_SCAN);

                break;
            case 4:
                //账户充值
                if (account == null) {
                    // Without a stored account, a login prompt appears. Its button starts
                    // LoginActivity with code 1, so onActivityResult reloads account on return.
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), FILECHOOSER_RESULTCODE);
                        }
                    });

                } else {
                    // 积分充值
                    startActivityForResult(new Intent(getActivity(), JifenRechargeActivity.class), FILECHOOSER_RESULTCODE);
                }
                break;

            case 6:
                //账户充值
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), FILECHOOSER_RESULTCODE);
                        }
                    });

                } else {
                    Intent i = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(i);
                }
                break;
            // ordernum is passed to LoginActivity as the returnurl extra.
            case 7:
                //登录,带回调
                startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("returnurl", ordernum), FILECHOOSER_RESULTCODE);
                break;
            case 8:
                //注册
                startActivityForResult(new Intent(getActivity(), RegActivity.class), FILECHOOSER_RESULTCODE);
                break;
            case 9:
                //忘记密码
                startActivityForResult(new Intent(getActivity(), ForgetPwdActivity.class), FILECHOOSER_RESULTCODE);
                break;
            // The pay screen gets ordernum and fee as extras; code 1 makes onActivityResult reload
            // the account afterwards.
            case 10:
                //支付
                startActivityForResult(new Intent(getActivity(), PayActivity.class).putExtra("ordernum", ordernum).putExtra("fee", fee), FILECHOOSER_RESULTCODE);
                break;
            // finishAllActivity is asked to close every activity that AppManager tracks.
            case 11:
                //退出到首页
                AppManager.getAppManager().finishAllActivity();
                break;
            case 12:
                //进入到用户中心
                startActivityForResult(new Intent(getActivity(), MyInfoActivity.class), FILECHOOSER_RESULTCODE);
                break;
            case 13:
                // Opens the same share dialog as the share icon, using the share fields from the
                // last finished page; they stay empty strings until a share page has loaded.
                final ShareUtil share = new ShareUtil(getActivity());
                share.ShowShareDialog();
                share.setFriendclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share2weixin(SendMessageToWX.Req.WXSceneSession, shareurl, sharetitle, sharesubtitle, sharepic);
                    }
                });
                share.setWxclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share2weixin(SendMessageToWX.Req.WXSceneTimeline, shareurl, sharetitle, sharesubtitle, sharepic);
                    }
                });
                share.showAtLocation((View) getActivity().findViewById(R.id.framemain),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case 20:
                // ordernum holds comma-separated image URLs; for example, "a.jpg,b.jpg" gives two
                // entries, and the dialog asks to save 2 images.
                final String[] piclist = ordernum.split("\\,");
                //申请权限列表
                String[] perms1 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Missing storage permissions are requested with code 100, and this call skips the
                // save.
                if (!EasyPermissions.hasPermissions(getActivity(), perms1)) {
                    EasyPermissions.requestPermissions(getActivity(), "因为功能需要，需要使用相关权限，请允许", 100, perms1);
                    break;
                }

                if (piclist == null) {
                    ToastUtils.show(getActivity(), "当前没有数据");
                    break;
                }

                DialogUtils.ShowDialog(getActivity(), true, "确定保存" + piclist.length + "张图片到手机相册吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SaveImageListTask runs only after the user confirms the dialog.
                        SaveImageListTask task = new SaveImageListTask(getActivity(), piclist);
                        task.execute();
                    }
                });

                break;
            case 25:
                Context context = getContext();
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts ordernum on the clipboard as plain text labelled "Lable", then confirms
                // with a toast.
                ClipData clipData = ClipData.newPlainText("Lable", ordernum);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                break;

        }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are independent, so one result can trigger several of them. Result code
        // 99 reloads a page, request 0 handles scans, and request 1 both reloads the account and
        // may deliver a pending upload.
        super.onActivityResult(requestCode, resultCode, data);
        //返回码99时加载切换用户页面
        if (resultCode == 99) {
            String url = Contast.baseUrl + "/change_user.jsp?from=android";
            loadUrl(url);
        }

        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // A scan that did not return RESULT_OK, or that has null data, does nothing.
            if (null != data) {

                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                //然后跳转到相应页面
                //返回的为http
                if (content.startsWith("http://") || content.startsWith("https://")) {
                    if (content.indexOf("?") > -1) {
                        content += "&from=android";
                    } else {
                        content += "?from=android";
                    }
                    if (Contast.isShopUrl(content)) {
                        loadUrl(content);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                    }
                } else {
                    //返回的是商家id
                    loadUrl(Contast.baseUrl + "/shop_jifen_pay.jsp?from=android&shop_id=" + content);
                }
            }
        }

        /**
         * 更新账号
         */
        if (requestCode == FILECHOOSER_RESULTCODE) {  //从登录页面返回更新账号信息
            // Picks up any account saved by login or another screen started with code 1; if the
            // table is empty, the old account value is kept.
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }

        // On API 21+, parseResult turns the chooser reply into a Uri[], or null on cancel. Older
        // versions get one Uri, or null when the result is not RESULT_OK or data is null. The
        // callback is cleared after one delivery, and the early return skips the rest when no
        // upload is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return;
                mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return;
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }


    @JavascriptInterface
    public void shareStrategy(int val, String share_title, String share_desc, String share_icon, String share_url) {
        //调用原生接口
        switch (val) {
            // val 1 shares to a WeChat chat and val 2 to moments; any other value does nothing.
            // Unlike the other bridge methods, this one runs on the calling thread.
            case 1:
                ShareWx_friend_diy(share_title, share_desc, share_icon, share_url);
                break;
            case 2:
                // 分享到朋友圈
                ShareWx_diy(share_title, share_desc, share_icon, share_url);
                break;
        }
    }

    @JavascriptInterface
    public void Share(String title, String img, String desc, String link) {
        // Opens ShareUtil's third dialog with the title, description, image and link supplied by
        // the page.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShareUtil shareUtil = new ShareUtil(getActivity());
        shareUtil.ShowShareDialog3(title, desc, img, link);
        // This dialog is anchored at the bottom of R.id.main in the activity, not at framemain.
        shareUtil.showAtLocation((View) getActivity().findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @JavascriptInterface
    public void DownPic(String picurl) {
        // Shows the same save-picture menu as a long press, for an image URL the page supplies.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShowMenu alert = new ShowMenu(getActivity());
        alert.ShowDownPic(picurl);
            }
        });
    }

    @JavascriptInterface
    public void alertMsg(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // Shows msg in a DialogUtils alert whose button listener has an empty body.
        DialogUtils.ShowAlert(getActivity(), true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
            }
        });
    }

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        // Registers WxPayReceiver on the activity for the "sharesuccess" action that PostBack
        // broadcasts; each call creates a new receiver and overwrites the wxPayReceiver reference.
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }

    /**
     * State shared by the ShareSDK methods: wechat holds the last parameters built, and weixin
     * holds the last platform, which ShareBack gives its listener to.
     */
    Platform.ShareParams wechat;
    String text = "";
    Platform weixin = null;

    public void ShareWx_friend_diy(String share_title, String share_desc, String share_icon, String share_url) {
        // Shares a web page to a WeChat chat through ShareSDK, with the description as text and
        // share_url as link.
        ShareSDK.initSDK(getActivity());
        // The icon is resolved to the absolute path of its cached file. setImagePath is used
        // unless that path starts with "http", in which case it is sent as an image URL.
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
        // Sets the flag that lets PostBack ask for the share reward once and then clear it.
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
        weixin.share(wechat);
        // ShareBack gives weixin a listener that shows a toast for success, error or cancel.
        ShareBack(2);
    }

    public void ShareWx_diy(String share_title, String share_desc, String share_icon, String share_url) {
        // Does the same as ShareWx_friend_diy except that the platform is WechatMoments, so the
        // page goes to moments.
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
        ShareBack(1);
    }

    /**
     * 微信分享
     */
    public void ShareFriendQ(String phone) {
        // Builds an app invitation share to moments. The title and description come from string
        // resources, the image is the launcher icon copied out by ImageUtils, and the link is
        // built from the stored ym domain and phone.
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

        String yuming = "";
        // For example, with no ym stored and baseurl "B", the link is
        // "B/appshare1.jsp?from=android&uid=" + phone. A stored ym is used as it is, so it must
        // end with "/".
        if (ym == null || ym.equals("")) {
            yuming = Contast.baseurl + "/";
        } else {
            yuming = ym;
        }
        link = yuming + "appshare1.jsp?from=android&uid=" + phone;
        wechat.setUrl(link);
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);

        weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);
    }

    String ym = "";
    String link = "";

    private void ShareBack(int platformCode) {
        // Replaces any listener on weixin with one that shows a toast for the outcome of the last
        // share.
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

    //回调函数
    UserService loginService;

    private void PostBack() {
        // Follow-up after a share for the stored account. It claims the share reward once per
        // flagged share, then, for accounts at level 1 or below, resets the share preferences,
        // broadcasts sharesuccess and reports the share to the server. Nothing happens when no
        // Account row exists.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            final Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            loginService = new UserService();
            if ((Boolean) SharedPreferencesUtils.getParam(getActivity(), "getShareScore", false)) {
                // The flag is cleared before the request, so a second call does not ask again even
                // if this request fails.
                SharedPreferencesUtils.setParam(getActivity(), "getShareScore", false);

                String ym = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();
                if (ym == null || ym.equals("")) {
                    // Unlike ShareFriendQ, this fallback domain has no trailing "/".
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

            if (account.getLevel() <= 1) {
                SharedPreferencesUtils.setParam(getActivity(), "isshare", false);
                SharedPreferencesUtils.setParam(getActivity(), "issharegroup", false);
                Intent intent = new Intent();
                intent.setAction("sharesuccess");
                // If a receiver is registered, the broadcast reaches WxPayReceiver, which reloads
                // account from the database.
                getActivity().sendBroadcast(intent);
                loginService.ShareBack(account.getPhone(), new ICStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            // Any response containing "success" raises the stored account to level
                            // 1 and saves it; any other text is shown to the user.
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


    /**
     * 广播
     */
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the sharesuccess action. It refreshes the fragment's account from the
            // first stored row and leaves it unchanged when the table is empty.
            if ("sharesuccess".equals(intent.getAction())) {
                //更新账号信息
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }
}
