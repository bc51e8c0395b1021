/*
 * Hosts a WebView that shows the shop's web pages inside the main screen and links them to native
 * features. onCreateView and onHiddenChanged build the start URL from the stored account and hand
 * it to loadUrl, which configures the WebView, attaches the page clients and exposes this fragment
 * to page script as "baofen". Page script then uses the @JavascriptInterface methods to trigger
 * login, payment, scanning, map navigation and WeChat sharing. onPageFinished copies a phone
 * cookie into the local Account table and the push alias, and shows the share bar when the URL
 * carries share parameters, keeping them in fields the share buttons read later. Screens started
 * from here report back through onActivityResult, which reloads pages, refreshes the account or
 * completes pending file uploads.
 */
package com.zaltaren.shopmall.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.view.View;
import android.view.View.OnClickListener;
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

public class MsgFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two string arguments and onCreate reads them
     * back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * WeChat API handle, created and registered in onCreate. share2weixin and the WeChat login
     * case of integrationStrategy send requests through it, so both need onCreate to have run.
     */
    private IWXAPI api;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * First Account row from the local database, or null when none is stored. Every login check in
     * the JavaScript bridge tests it for null. It is read again after results with request code 1
     * and on the "sharesuccess" broadcast.
     */
    Account account;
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
    /**
     * Tab bar of the host activity, not of this fragment's layout. It is hidden while a shareable
     * page is shown and shown again otherwise.
     */
    LinearLayout ly_tab_bar;
    private String mParam1;
    private String mParam2;
    DialogUtils dialogUtils;
    /***
     * 扫码完成后，结果内容和二维码Bitmap的键值对
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";//返回扫码完成后的内容
    private static final String DECODED_BITMAP_KEY = "codedBitmap";//返回二维码Bitmap

    /**
     * shareurl and sharepic change only when a finished page's URL contains "shareurl=", so
     * otherwise they keep the values from an earlier page, or "" when no such page has finished
     * yet.
     */
    private String shareurl="";//分享连接
    private String sharepic="";//分享图片
    private String sharetitle="";//分享标题
    private String sharesubtitle="";//分享副标题
    /**
     * Written from returnBitMap's background thread and read by share2weixin. It stays null until
     * a download succeeds, and until then the launcher icon is sent instead.
     */
    Bitmap bitmap;//分享用的缩略图
    /**
     * Holds the page's pending upload callback: a ValueCallback<Uri> from the older
     * openFileChooser variants or a ValueCallback<Uri[]> from onShowFileChooser. onActivityResult
     * picks which value type to pass by SDK level and then clears it.
     */
    private ValueCallback mUploadMessage;//sdk21上传里的相关方法
    /**
     * REQUEST_SELECT_FILE and FILECHOOSER_RESULTCODE are both 1, the same request code the login,
     * register and recharge launches use. onActivityResult therefore tells a file result apart
     * only by mUploadMessage being non-null.
     */
    private static final int REQUEST_SELECT_FILE = 1;
    private final static int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调
    /**
     * Request code 0 for the QR scanner started by case 2 of integrationStrategy.
     */
    private static final int REQUEST_CODE_SCAN = 0;//处理二维码扫描结果

    private GoodsTypeModel threeclass_id;
    UserService loginService;

    /**
     * A no-argument Handler runs on the looper of the thread that creates the fragment. Message
     * 1001 carries the phone number to use as push alias. setalias posts it, and mAliasCallback
     * posts it again to retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:

                    // Only the alias comes from the message and the tags are passed as null. The
                    // outcome arrives in mAliasCallback.
                    JPushInterface.setAliasAndTags(getContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);

                    break;
            }
        }
    };

    /**
     * Packs the two strings into the argument bundle that onCreate reads back.
     */
    public static MsgFragment newInstance(String param1, String param2) {
        MsgFragment fragment = new MsgFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        GoodsTypeModel threeclass_id= (GoodsTypeModel) args.getSerializable("threeclass_id");
        args.putSerializable("threeclass_id",threeclass_id);
        fragment.setArguments(args);
        return fragment;
    }

    public MsgFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the arguments, loads the stored account and registers the WeChat API. These steps run
     * before onCreateView, so the start URL built there already sees the account.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            threeclass_id= (GoodsTypeModel) getArguments().getSerializable("threeclass_id");
        }
        dialogUtils =new DialogUtils(getActivity());
        //获取账号信息
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        api = WXAPIFactory.createWXAPI(getActivity(), Contast.Appid, true);
        api.registerApp(Contast.Appid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_web, container, false);
        // Views are bound before any listener is set, because the @Bind fields are null until
        // then.
        ButterKnife.bind(this, v);

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first. Only when no history is left does it close
                // the main activity through AppManager.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity(NewMainActivity.class);
                }
            }
        });

        // Looked up in the activity's view tree, so the activity's layout must already be set when
        // this fragment's view is created.
        ly_tab_bar=(LinearLayout) getActivity().findViewById(R.id.ly_tab_bar);


        // A missing account or user id leaves the URL ending in "uid=", and the page loads without
        // a user.
        String useri_aes = "";
        if (account != null) {
            if (account.getUserid_aes() != null) {
                useri_aes = account.getUserid_aes();
            }
        }

        String url = Contast.baseurl + "/ewm.jsp?from=android&uid=" + useri_aes;
        loadUrl(url);

        return v;
    }


    // 调用微信分享
    // flag 0：分享到微信好友，1：分享到微信朋友圈
    private void share2weixin(int flag, String url, String title, String subtitle, String pic) {
        // Without the WeChat client installed, a toast appears and the main activity is started
        // again; nothing is shared.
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
            // Uses the thumbnail from returnBitMap once its download has finished. Otherwise the
            // launcher icon is decoded on each call.
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the current time in milliseconds, giving each request its own id.
            // flag is passed through unchanged as the scene.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        }
    }

    // 获取网络图片供微信调取分享
    public void returnBitMap(final String url) {
        // Downloads on a new thread because network access is not allowed on the main thread. The
        // result only lands in the bitmap field, so the caller returns at once and a later share
        // picks it up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;
                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // An empty or malformed URL ends here without a download. An example is the ""
                // that sharepic gets when the page has no shareimg=.
                if (imageurl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        // Scaled to exactly 200 by 200 pixels whatever the source aspect ratio, so
                        // a 400×200 image is squashed to a square. A failed decode leaves the
                        // previous bitmap in place.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        MsgFragment.this.bitmap = bitmap;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the stored phone number as push alias until one attempt succeeds. mAliasCallback sets
     * the "issetaliaas" preference on success, and that flag blocks further posts.
     */
    private void setalias() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            if (account != null) {
                Boolean issetaliaas = (Boolean) SharedPreferencesUtils.getParam(getActivity(), "issetaliaas", false);
                if (!issetaliaas) {
                    mHandler.sendMessage(mHandler.obtainMessage(1001, account.getPhone()));
                }
            }
        }
    }

    /**
     * Each call reapplies the status bar colour. When online, it also sets all WebView settings,
     * the bridge object and both clients again, so repeated calls from onHiddenChanged and
     * onActivityResult replace them rather than add to them.
     */
    private void loadUrl(String url) {
        setTranslucentStatus(getActivity());
        // Offline, only the bundled error page is shown. The target url is dropped, and this call
        // sets up no client or bridge.
        if (!NetWorkUtils.isConnected(getContext())) {
            mWebView.loadUrl("file:///android_asset/web/error.html");
        } else {
            // The bundled loading page appears first and is replaced as soon as the real url
            // starts loading below.
            mWebView.loadUrl("file:///android_asset/web/loading1.html");
            progressBar.incrementProgressBy(1);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setGeolocationEnabled(true);
            mWebView.getSettings().setSupportMultipleWindows(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setAllowFileAccess(true);
            // Exposes this fragment's @JavascriptInterface methods to page script under the name
            // "baofen". Those methods are called on a WebView background thread, so most of them
            // post their work to the UI thread.
            mWebView.addJavascriptInterface(this, "baofen");
            String userphone = "";
            if (account != null) {
                if (account.getUserid_aes() != null) {
                    userphone = account.getUserid_aes();

                }
            }

            // Network images stay blocked until onPageFinished lifts the block, so text appears
            // before images.
            mWebView.getSettings().setBlockNetworkImage(true);
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new WebViewClient() {
                // Returning true for every URL means the WebView never navigates by itself. tel
                // links go to the dialer and app-scheme links to their app. Shop http(s) URLs are
                // loaded here explicitly, other http(s) URLs open outside, and any other scheme is
                // ignored.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                        }
                    } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay")) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // BROWSABLE limits the intent to activities that accept links opened from
                        // a browser.
                        intent.addCategory(intent.CATEGORY_BROWSABLE);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                        }

                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // Contast.isShopUrl decides which web addresses stay inside this WebView.
                        if (Contast.isShopUrl(url)) {
                            view.loadUrl(url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    handler.cancel(); // 证书校验失败时不继续加载
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    setTranslucentStatus(getActivity());
                    // CookieSyncManager must be created before getInstance is called. sync flushes
                    // cookies so the login cookie just set by the page can be read at once.
                    CookieSyncManager.createInstance(getActivity());
                    CookieManager cookieManager = CookieManager.getInstance();
                    CookieSyncManager.getInstance().sync();
                    String cookie = cookieManager.getCookie(Contast.baseurl);//读取cookie用于同步登陆
                    String userid = "";
                    // The cookie string "a=1; phone=abc; b=2" splits on ";" into three items, and
                    // " phone=abc" has the key "phone" after trimming, so userid becomes "abc".
                    // "phone=" yields "" because of the -1 limit, which is then skipped like a
                    // missing cookie. If phone appears twice, the last one wins.
                    if (cookie != null && !TextUtils.isEmpty(cookie)) {
                        String[] cookies = cookie.split(";");
                        for (int i = 0; i < cookies.length; i++) {
                            String item = cookies[i];
                            if (item.indexOf("=") > -1) {
                                if (item.split("\\=")[0].trim().equals("phone")) {
                                    userid = item.split("\\=", -1)[1].trim();
                                }
                            }
                        }
                    }
                    // A logged-in page replaces all stored Account rows with one holding only this
                    // phone, and setalias then registers it for push. The local variable shadows
                    // the field, so the fragment's account keeps its earlier value until it is
                    // read again.
                    if (!userid.equals("")) {
                        Account account = new Account();
                        account.setPhone(userid);

                        // Mode 0 is Context.MODE_PRIVATE. The phone is also kept under "account"
                        // in the "userInfo" preferences.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",
                                0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                        editor.putString("account", userid);
                        editor.commit();//提交修改


                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            DatabaseManager.getInstance().update(Account.class);
                        }
                        DatabaseManager.getInstance().insert(account);
                        setalias();


                    }

                    mWebView.getSettings().setBlockNetworkImage(false);
                    // Titles longer than 12 characters are cut to their first 12 plus "..", so a
                    // 15-character title shows 12 characters followed by "..". An empty title
                    // shows a single space.
                    sharetitle = view.getTitle();
                    if (view.getTitle().length() > 12) {
                        txt_title.setText(view.getTitle().substring(0, 12) + "..");
                    } else if (view.getTitle().length() > 12) {
                        txt_title.setText(view.getTitle().substring(0, 12) + "..");
                    } else if (view.getTitle().equals("")) {
                        txt_title.setText(" ");
                    } else {
                        txt_title.setText(view.getTitle());
                    }

                    sharesubtitle = "点击查看详情";
                    String getUrl = view.getUrl();
                    // A URL containing "shareurl=" marks a shareable page: the share button, title
                    // bar and back button appear and the activity's tab bar is hidden. Any other
                    // page brings the tab bar back and hides the rest.
                    if (getUrl.indexOf("shareurl=") > -1) {
                        //显示分享按钮和标题栏，隐藏导航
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
                        // "shareurl=" and "shareimg=" are 9 characters each, hence +9. For
                        // "p.jsp?shareimg=a.png&shareurl=s.jsp", shareurl is "s.jsp", everything
                        // after the marker to the end. sharepic is "a.png", taken only when
                        // shareimg= comes before &shareurl=; otherwise it is "".
                        shareurl = getUrl.substring(getUrl.indexOf("shareurl=") + 9);


                        int picAt = getUrl.indexOf("shareimg=");
                        sharepic = picAt > -1 && picAt < getUrl.indexOf("&shareurl=") ? getUrl.substring(picAt + 9, getUrl.indexOf("&shareurl=")) : "";
                        // Starts the thumbnail download now so it is usually ready by the time the
                        // share button is tapped.
                        returnBitMap(sharepic);

                        // The listener reads the share fields when tapped, not when set, so it
                        // shares whatever the latest shareable page stored.
                        tv_share.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareUtil share = new ShareUtil(getActivity());
                                share.ShowShareDialog();
                                share.setFriendclick(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        share2weixin(0, shareurl, sharetitle, sharesubtitle, sharepic);//分享到微信好友
                                    }
                                });
                                share.setWxclick(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        share2weixin(1, shareurl, sharetitle, sharesubtitle, sharepic);//分享到微信朋友圈
                                    }
                                });
                                // The share dialog is anchored at the bottom of the activity's
                                // framemain view.
                                share.showAtLocation((View) getActivity().findViewById(R.id.framemain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        });

                    }
                }
            });
            //webview辅助工具类WebChromeClient,监听onReceivedTitle方法，显示标题
            mWebView.setWebChromeClient(new WebChromeClient() {
                // The three openFileChooser overloads are not part of the public WebChromeClient
                // API, so they carry no @Override. Older WebView versions call them by name. Each
                // one stores the callback and opens a picker limited to images.
                protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    // The result comes back to onActivityResult with request code 1.
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams) {
                    // A still-pending callback is answered with null first, which releases a page
                    // still waiting on an earlier chooser before the new callback is stored.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    mUploadMessage = filePathCallback;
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
                    super.onReceivedTitle(view, title);
                    String getTitle = view.getTitle();
                    // Applies the same 12-character cut as onPageFinished as soon as the title
                    // arrives, before the page finishes.
                    if (getTitle.length() > 12) {
                        getTitle = getTitle.substring(0, 12) + "..";
                    }
                    txt_title.setText(getTitle);

                    // Repeats the shareable-page check so the bars switch while the page is still
                    // loading.
                    String getUrl = view.getUrl();
                    if (getUrl.indexOf("shareurl=") > -1) {
                        //显示分享按钮和标题栏，隐藏导航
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
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Location is granted only to shop origins. The third argument, false, means
                    // the decision is not kept, so the page is asked again next time.
                    callback.invoke(origin, Contast.isShopUrl(origin), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                // Has no @Override but matches WebChromeClient's method, so it is still called.
                // The bar stays visible while progress climbs and is hidden at 100.
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    if (progress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, progress);

                }
            });

            // Long-pressing an image, plain or inside a link, opens the save-image menu for its
            // URL and consumes the press. Any other target returns false so the default long-press
            // handling runs.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean result = false;// html页面上长按弹出菜单iye页面保存图片
                    WebView.HitTestResult result1 = mWebView.getHitTestResult();
                    if (result1.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || result1.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String pic = result1.getExtra();
                        new ShowMenu(getActivity()).ShowDownPic(pic);
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Each time the fragment is shown again, the status bar is restyled and the start page
     * reloaded with the current account's id, so the page starts over instead of resuming.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            setTranslucentStatus(getActivity());
            String useri_aes = "";
            if (account != null) {
                if (account.getUserid_aes() != null) {
                    useri_aes = account.getUserid_aes();

                }
            }

            String url = Contast.baseurl + "/ewm.jsp?from=android&uid=" + useri_aes;
            loadUrl(url);
        }
    }

    /**
     * The two integrationStrategy overloads differ in argument count, which is how the bridge
     * tells them apart. Work is posted to the UI thread because bridge calls arrive on a WebView
     * background thread.
     */
    @JavascriptInterface
    public void integrationStrategy(int val, double latitude, double longitude, String name, String address) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // Only val 3 is handled. The installed map apps are tried in a fixed order, and the first
        // one found gets a navigation request to the given coordinates and address. With none
        // installed a toast is shown, and any other val does nothing.
        switch (val) {
            case 3:
                //打开高德地图
                // 判断是否安装高德或百度地图app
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

    /**
     * Dispatches page commands by val. Most screens are started with request code 1, so
     * onActivityResult reads the account again when they return.
     */
    @JavascriptInterface
    public void integrationStrategy(int val, String ordernum, String fee) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        switch (val) {
            case 1:
                //微信登录
                LogUtils.e("微信登录msg。。。。。");

                // WeChat login request whose state is the current time in milliseconds. The SDK's
                // reply is not handled anywhere in this fragment's code.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                api.sendReq(req);

                break;
            case 2:
                //app扫一扫6.0版本需要加入权限申请
                String[] perms = {Manifest.permission.CAMERA};
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    EasyPermissions.requestPermissions(getActivity(), "因为功能需要，需要开启相机访问权限，请允许", 100, perms);
                    return;
                }
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case 3:
                //app判断是否登录，如果没有则跳转到登录页
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                }
                break;
            case 4:
                //判断是否登录，如果登陆了跳转到积分充值页面
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    startActivityForResult(new Intent(getActivity(), JifenRechargeActivity.class), 1);
                }
                break;
            case 5:
                //app分享好友
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new OnClickListener() {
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
                //app判断是否登录，如果登陆了跳转到充值页面
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                }
                break;
            case 7:
                //app跳转到登录页，返回上一页
                startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("returnurl", ordernum), 1);
                break;
            case 8:
                //app跳转到注册页
                startActivityForResult(new Intent(getActivity(), RegActivity.class), 1);
                break;
            case 9:
                //app跳转到忘记密码
                startActivityForResult(new Intent(getActivity(), ForgetPwdActivity.class), 1);
                break;
            case 10:
                //微信付款
                startActivityForResult(new Intent(getActivity(), PayActivity.class).putExtra("ordernum", ordernum).putExtra("fee", fee), 1);
                break;
            case 11:
                //app页面跳转退出重新登录
                AppManager.getAppManager().finishAllActivity();
                break;
            case 12:
                //app跳转到个人信息页
                startActivityForResult(new Intent(getActivity(), MyInfoActivity.class), 1);
                break;

            case 13:
                //分享各个分类
                ShareUtil share = new ShareUtil(getActivity());
                share.ShowShareDialog();
                share.setFriendclick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share2weixin(0, shareurl, sharetitle, sharesubtitle, sharepic);//分享到微信好友
                    }
                });
                share.setWxclick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share2weixin(1, shareurl, sharetitle, sharesubtitle, sharepic);//分享到微信朋友圈
                    }
                });
                share.showAtLocation((View) MsgFragment.this.getActivity().findViewById(R.id.framemain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
            }
        });
    }

    /**
     * The checks below run in turn and do not exclude each other. Result code 99 from any screen
     * reloads change_user.jsp, then a scan result is handled, request code 1 refreshes the
     * account, and finally any pending file upload is completed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) {
            loadUrl(Contast.baseUrl + "/change_user.jsp?from=android");
        }
        // A scanned http(s) link gets "?from=android" when it has no query and "&from=android"
        // when it has one. Links on the app's own hosts load here and others open outside. Any
        // other content is treated as a shop id, so "123" loads
        // shop_jifen_pay.jsp?from=android&shop_id=123.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (content.startsWith("http://") || content.startsWith("https://")) {
                    if (content.indexOf("?") > -1) {
                        content = content + "&from=android";
                    } else {
                        content = content + "?from=android";
                    }
                    if (isAppHost(content)) {
                        loadUrl(content);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    //分为二维码信息包括扫描成为代理商的二维码，还包括商家的付款二维码，因此需要解析并判断
                } else {
                    String kk = Contast.baseUrl + "/shop_jifen_pay.jsp?from=android&shop_id=" + content;
                    loadUrl(kk);

                }

            }
        }
        // Login, register and the other screens started with code 1 may have changed the stored
        // account, so it is read again.
        if (requestCode == 1 && DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // From API 21 the callback expects the Uri[] that FileChooserParams.parseResult builds.
        // The early return skips every other request code and the case where no upload is pending.
        if (Build.VERSION.SDK_INT >= 21) {
            //21以后
            if (requestCode != REQUEST_SELECT_FILE || mUploadMessage == null)
                return;
            mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUploadMessage = null;
        } else {
            //21之前
            //select_photo_before_lollipop
            if (requestCode == REQUEST_SELECT_FILE) {
                if (mUploadMessage == null)
                    return;
                Uri result = null;
                try {
                    if (data != null && resultCode == getActivity().RESULT_OK)
                        result = data.getData();
                } catch (Exception e) {
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Compares only host names, ignoring case, against the hosts of the two base URLs and the
     * saved "ym" address. Empty entries are skipped, and a URL without a host never matches.
     */
    private boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String savedYm = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();
        String[] bases = {Contast.baseurl, Contast.baseUrl, savedYm};
        for (String base : bases) {
            if (!TextUtils.isEmpty(base) && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the target for a page-supplied title, description, icon and link: 1 sends to a
     * WeChat friend and 2 to Moments, while any other value does nothing. Unlike most bridge
     * methods, it runs on the calling thread.
     */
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

    /**
     * Opens the share dialog filled with the page's data, anchored at the activity's R.id.main
     * view.
     */
    @JavascriptInterface
    public void Share(String title, String img, String desc, String link) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ShareUtil shareUtil = new ShareUtil(getActivity());
        shareUtil.ShowShareDialog3(title, desc, img, link);
        shareUtil.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Shows the save-image menu for a picture URL the page supplies, the same menu the long-press
     * handler opens.
     */
    @JavascriptInterface
    public void DownPic(String picurl) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        new ShowMenu(getActivity()).ShowDownPic(picurl);
            }
        });
    }

    /**
     * Shows the page's message in a dialog whose button listener does nothing.
     */
    @JavascriptInterface
    public void alertMsg(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        DialogUtils.ShowAlert(getActivity(), true, msg, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
            }
        });
    }

    /**
     * 设置推送的别名
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        // Code 0 stores the "issetaliaas" flag so setalias stops posting. Code 6002 posts the same
        // alias again after 60 seconds (1000 × 60 ms) when the network is up. Other codes are
        // dropped without a retry.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharedPreferencesUtils.setParam(getActivity(), "issetaliaas", true);
                    break;

                case 6002:
                    if (NetWorkUtils.isConnected(getContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, alias), 1000 * 60);
                    }
                    break;
            }
        }

    };
    //分享成功后的广播处理，刷新账户信息
    public class WxPayReceiver extends BroadcastReceiver {
        /**
         * Reads account from the database again when the "sharesuccess" broadcast arrives, which
         * PostBack sends. It only receives while registered by registerMessageReceiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sharesuccess".equals(intent.getAction())) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }

    /**
     * Each call creates and registers a new receiver and keeps only the latest one in
     * wxPayReceiver.
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }

    WxPayReceiver wxPayReceiver;
    Platform.ShareParams wechat;

    /**
     * Shares a page-supplied link to a WeChat friend through ShareSDK. ImageUtils turns the icon
     * URL into a cached file path, the "getShareScore" flag is set for PostBack, and ShareBack
     * then attaches result toasts to the platform held in weixin.
     */
    public void ShareWx_friend_diy(String share_title, String share_desc, String share_icon, String share_url) {
        ShareSDK.initSDK(getActivity());
        String title = "";
        String picurl = "";


        String path = ImageUtils.getImgPathFromCache_share(getActivity(), share_icon).getAbsolutePath();
        picurl = path;
        title = share_title;

        String text = share_desc;

        // 创建分享相关信息的封装类
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(4);

        String link = share_url;

        wechat.setUrl(link);
        // PostBack reads and clears this flag before it asks the server for the share score.
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
        weixin.share(wechat);
        ShareBack(2);
    }

    /**
     * Same steps as ShareWx_friend_diy, but posts to WeChat Moments.
     */
    public void ShareWx_diy(String share_title, String share_desc, String share_icon, String share_url) {
        ShareSDK.initSDK(getActivity());
        String title = "";
        String picurl = "";


        String path = ImageUtils.getImgPathFromCache_share(getActivity(), share_icon).getAbsolutePath();
        picurl = path;
        title = share_title;

        String text = share_desc;

        // 创建分享相关信息的封装类
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(4);

        String link = share_url;

        wechat.setUrl(link);
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);
    }

    /**
     * Shared between the share methods: text holds the last description, and weixin holds the
     * platform that ShareBack attaches its listener to.
     */
    String text = "";
    Platform weixin = null;

    // 分享
    public void ShareFriendQ(String phone) {
        // Shares the app's invitation link to Moments, with the launcher icon as image and the
        // title and description taken from string resources.
        ShareSDK.initSDK(getActivity());
        String title = "";
        String picurl = "";
        ym = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();


        picurl = ImageUtils.copyResTosd(getActivity(), R.mipmap.ic_launcher);
        title = getResources().getString(R.string.app_share_weixin_title);
        text = getResources().getString(R.string.app_share_weixin_desc);
        // 创建分享相关信息的封装类
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(4);

        // ym is joined to "appshare1.jsp" without a slash, unlike the fallback, so a saved ym must
        // end with its own slash: "X/" gives "X/appshare1.jsp?from=android&uid=" followed by the
        // phone.
        if ((ym != null) && !(ym.equals(""))) {
            link = ym + "appshare1.jsp?from=android&uid=" + phone;
        } else {
            link = Contast.baseurl + "/appshare1.jsp?from=android&uid=" + phone;
        }
        wechat.setUrl(link);
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);
    }

    /**
     * Must run after weixin is assigned, because it sets the listener on that platform. The
     * listener toasts success, failure or cancel.
     */
    private void ShareBack(int platformCode) {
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

    /**
     * Rewards a completed share. When a share set "getShareScore", the flag is cleared before the
     * request so a second call cannot claim again, and the score is requested from ym or else
     * Contast.baseurl. For accounts at level 1 or lower it also clears the share flags, broadcasts
     * "sharesuccess" and, when the server reply contains "success", stores level 1.
     */
    private void PostBack() {

        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            final Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            loginService = new UserService();
            Boolean getShareScore = (Boolean) SharedPreferencesUtils.getParam(getActivity(), "getShareScore", false);
            if (getShareScore) {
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

            // account here is the final local copy of the first row, not the field, so the update
            // below writes that row.
            if (account.getLevel() <= 1) {
                SharedPreferencesUtils.setParam(getActivity(), "isshare", false);
                SharedPreferencesUtils.setParam(getActivity(), "issharegroup", false);
                Intent intent1 = new Intent();
                intent1.setAction("sharesuccess");
                getActivity().sendBroadcast(intent1);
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

    String ym = "";
    String link = "";

    /**
     * Draws content behind the status bar and colours it with wxcolor. API 21 and up set the
     * colour directly, API 19–20 make the bars translucent and paint a tint through
     * SystemBarTintManager, and older versions are left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // These flags let content extend under the status bar while keeping the layout stable
            // when the bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.wxcolor));
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.wxcolor);

        }


    }


    /**
     * Same steps as setTranslucentStatus, but with the appcolor_index colour.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus_index(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.appcolor_index));
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.appcolor_index);

        }


    }

}
