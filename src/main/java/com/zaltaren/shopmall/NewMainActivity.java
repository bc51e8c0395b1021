/*
 * Hosts the app's main screen: five bottom tab labels switch among fragments that share one
 * container, and each fragment's page is a WebView that this activity drives by loading URLs into
 * whichever one is visible. onCreate wires the tabs, opens the first tab from the "url" extra,
 * then starts side tasks: an update check, fetching the share domain into preferences, setting the
 * push alias, listening for account-refresh broadcasts and EventBus WeChat login events, and on
 * API 23 and up asking for permissions before starting Baidu location. Location fixes and WeChat
 * login results become index.jsp or login.jsp URLs for the visible WebView, and the back key walks
 * WebView history before a two-press exit. The first Account row in DatabaseManager is the shared
 * user record read by the refresh, alias, ad, share and share-reward paths, next to flags kept in
 * shared preferences.
 */
package com.zaltaren.shopmall;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ansen.http.net.HTTPCaller;
import com.ansen.http.net.RequestDataCallback;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.bean.WeiXin;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.AdEntity;
import com.zaltaren.shopmall.fragment.HomeFragment;
import com.zaltaren.shopmall.fragment.EwmFragment;
import com.zaltaren.shopmall.fragment.MsgFragment;
import com.zaltaren.shopmall.fragment.MineFragment;
import com.zaltaren.shopmall.fragment.VipFragment;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.LoginService;
import com.zaltaren.shopmall.service.UserService;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.ImageUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.NetWorkUtils;
import com.zaltaren.shopmall.util.NotificationUtil;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ShowAdDialog;
import com.zaltaren.shopmall.util.SystemBarTintManager;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.update.VersionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that all five tab labels route their taps to one onClick,
 * which also runs for the performClick calls made during onCreate.
 */
public class NewMainActivity extends FragmentActivity implements View.OnClickListener {
    //返回键连续点击次数
    private volatile int keyBackClickCount = 0;
    /**
     * Length in milliseconds of the window for the second back press; onKeyDown schedules a Timer
     * with this delay that resets keyBackClickCount to 0, so two presses more than 3 seconds apart
     * each show the exit toast instead of closing.
     */
    private int interval = 3000;
    /**
     * Bottom tab labels; their selected state drives the highlight, and setSelected clears all
     * five before onClick selects the tapped one, so only one tab is selected at a time.
     */
    TextView txt_msg, txt_vip, txt_ewm, txt_home, txt_me;
    /**
     * Created and registered in registerMessageReceiver and unregistered in onDestroy, so this
     * field must be set before onDestroy runs.
     */
    WxPayReceiver wxPayReceiver;
    /**
     * Request code passed only by getPersimmions; onRequestPermissionsResult acts only on
     * permissionCode, so results under this code get no handling here.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * The what value for mHandler, used both for the first alias attempt from setalias and for the
     * delayed retry from mAliasCallback.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Receives the account-update broadcast and refreshes the stored account through getData; the
     * action check makes sure that no other intent triggers a refresh, even though the filter in
     * registerMessageReceiver lists only that one action.
     */
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("uupdateinfo".equals(intent.getAction())) {
                getData();
            }
        }
    }

    /**
     * The "url" extra of the launching intent; only the exact value "app_usercenter" opens the
     * user-center tab, and a null, empty or any other value opens the home tab.
     */
    private String getUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmain);

        // Registering with AppManager lets the double back press in onKeyDown close this screen
        // through AppManager.finishActivity.
        AppManager.getAppManager().addActivity(this);
        // fManager must be set before the performClick calls below, because onClick begins its
        // fragment transaction on it.
        fManager = getSupportFragmentManager();

        txt_home = (TextView) findViewById(R.id.txt_home);
        txt_ewm = (TextView) findViewById(R.id.txt_ewm);
        txt_vip = (TextView) findViewById(R.id.txt_vip);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_me = (TextView) findViewById(R.id.txt_me);

        // Listeners are attached before the performClick calls below, since performClick only
        // reaches onClick through these listeners; that is how the first tab's fragment gets
        // created.
        txt_home.setOnClickListener(this);
        txt_ewm.setOnClickListener(this);
        txt_vip.setOnClickListener(this);
        txt_msg.setOnClickListener(this);
        txt_me.setOnClickListener(this);


        // For example, an extra of "app_usercenter" taps txt_me and creates MineFragment first,
        // while "index" or a missing extra taps txt_home and creates the home fragment first.
        getUrl = getIntent().getStringExtra("url");
        if (getUrl != null && !getUrl.equals("")) {
            if (getUrl.equals("app_usercenter")) {
                txt_me.performClick();
            } else {
                txt_home.performClick();
            }
        } else {
            txt_home.performClick();
        }

        //检查是否有新版本
        VersionActivity version = new VersionActivity();
        // Runs the version check against this activity right after the first tab is in place.
        version.checkUpdateInfo(NewMainActivity.this);

        // Stores the server's domain response in preferences under "ym", which ShareFriendQ later
        // reads as the share link prefix.
        getYm();  //获取域名设置

        // Sends the stored account's phone to JPush as the alias, unless an earlier success was
        // already recorded in preferences.
        setalias(); //获取极光推送别名  如果无则重新设置

        // The receiver registered here must be unregistered in onDestroy, which does so
        // unconditionally.
        registerMessageReceiver();

        // Registration is required for onEventMainThread to receive WeiXin events; onDestroy
        // removes it.
        EventBus.getDefault().register(this);

        if (getIntent() != null) {
            // A launch with the "update" extra set to true refreshes the stored account straight
            // away; the default of false skips this.
            boolean update = getIntent().getBooleanExtra("update", false);
            if (update == true) {
                getData();
            }
        }

        // Asks the user to enable notifications on API 19 and up, with a callback that does
        // nothing.
        checkNotice();
        // Applies the status bar style once more after the initial tab choice; on every path it
        // uses the same window settings that the home tab uses.
        setTranslucentStatus_index(NewMainActivity.this);

        // Runtime permissions exist from API 23; on those versions location starts only through
        // checkPermission or its result callback.
        if (Build.VERSION.SDK_INT >= 23) {
            //申请权限，获得后开始定位
            checkPermission();
        }

    }

    /**
     * On API 19 and up reads the system location mode and reports true unless it is
     * LOCATION_MODE_OFF, returning false if the setting cannot be found; on older versions it
     * reports true when the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {  //判断是否有允许的定位来源
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //百度地理位置
    public LocationClient mLocationClient = null;
    /**
     * The same listener instance is registered in getLocation and unregistered in onDestroy, so
     * the unregister call matches the earlier registration.
     */
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Each location fix reloads the WebView of every visible fragment with the index page and the
     * coordinates as query parameters; for example, latitude 31.2 and longitude 121.5 give baseUrl
     * + "/index.jsp?from=android&latitude=31.2&longitude=121.5" no matter which tab is showing.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();
            //获取定位精度
            float radius = location.getRadius();
            //获取经纬度坐标类型
            String coorType = location.getCoorType();
            //获取定位类型、定位错误返回码
            int errorCode = location.getLocType();

            //把经纬度传给当前可见的页面
            if (homeFragment != null && homeFragment.isVisible()) {
                // isVisible is true only while the fragment is added, its view is attached and it
                // is not hidden, so getView is non-null here; each fragment layout must contain a
                // view with id webview.
                WebView web = ((WebView) homeFragment.getView().findViewById(R.id.webview));
                web.loadUrl(Contast.baseUrl + "/index.jsp?from=android&latitude=" + latitude + "&longitude=" + longitude);
            }

            if (vipFragment != null && vipFragment.isVisible()) {
                WebView web = ((WebView) vipFragment.getView().findViewById(R.id.webview));
                web.loadUrl(Contast.baseUrl + "/index.jsp?from=android&latitude=" + latitude + "&longitude=" + longitude);
            }

            if (jifenFragment != null && jifenFragment.isVisible()) {
                WebView web = ((WebView) jifenFragment.getView().findViewById(R.id.webview));
                web.loadUrl(Contast.baseUrl + "/index.jsp?from=android&latitude=" + latitude + "&longitude=" + longitude);
            }

            if (msgFragment != null && msgFragment.isVisible()) {
                WebView web = ((WebView) msgFragment.getView().findViewById(R.id.webview));
                web.loadUrl(Contast.baseUrl + "/index.jsp?from=android&latitude=" + latitude + "&longitude=" + longitude);
            }

            if (usercenterFragment != null && usercenterFragment.isVisible()) {
                WebView web = ((WebView) usercenterFragment.getView().findViewById(R.id.webview));
                web.loadUrl(Contast.baseUrl + "/index.jsp?from=android&latitude=" + latitude + "&longitude=" + longitude);
            }

        }
    }

    /**
     * Makes a new client on the application context, registers the listener before start so that
     * the first fix is delivered to it, and keeps the client in mLocationClient so onDestroy can
     * stop it.
     */
    protected void getLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        mLocationClient.start();
    }

    /**
     * 权限检查
     */
    private final int permissionCode = 100;
    /**
     * checkPermission gates the location start on these storage and location permissions.
     */
    String permissions[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Collects every entry of permissions that is not yet granted; the list only decides between
     * starting location and requesting again, because the request itself always sends the full
     * array.
     */
    private void checkPermission() {
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        // Location starts only when all these permissions are already granted. Otherwise the
        // whole permissions array is requested, and onRequestPermissionsResult continues from
        // there.
        if (permissionList.size() <= 0) {
            getLocation();
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(this, permissions, permissionCode);
        }
    }

    /**
     * Handles only permissionCode results: if any entry in grantResults is DENIED the flag turns
     * true and the settings dialog appears, otherwise location starts; an empty grantResults
     * array, as when the request is interrupted, leaves the flag false and so also starts
     * location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode 为我们设置的 读写SD卡及定位请求码，所以进行对应的权限处理
        if (permissionCode == requestCode) {
            boolean haspermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    haspermission = true;
                }
            }
            if (haspermission) {
                permissionDialog();
            } else {
                getLocation();
            }
        }
    }

    /**
     * Built once on the first denial and reused by later calls to permissionDialog.
     */
    AlertDialog alertDialog;

    /**
     * 说明权限被拒了，接下来需要做的
     */
    private void permissionDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("应用需要获取您所在位置，如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the dialog before leaving for settings so it is not left
                            // showing over this screen.
                            cancelPermissionDialog();
                            // 注意就是"package"，不要改成自己的包名
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens the
                            // settings page for this package.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    /**
     * Only the dialog's own buttons call this, so alertDialog is already built by then.
     */
    private void cancelPermissionDialog() {
        alertDialog.cancel();
    }

    //沉浸式状态栏
    @TargetApi(19)
    private void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.wxcolor));
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.wxcolor);
        }
    }

    //沉浸式状态栏
    @TargetApi(19)
    private void setTranslucentStatus_index(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.wxcolor));
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.wxcolor);
        }
    }

    /**
     * Any exception from the notification-setting helper is caught and ignored, so a failure here
     * never stops onCreate.
     */
    private void checkNotice() {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                NotificationUtil.OpenNotificationSetting(NewMainActivity.this, new NotificationUtil.OnNextLitener() {
                    @Override
                    public void onNext() {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    //    切换及初始化fragment
    private FragmentManager fManager;

    //    首页,积分,会员,信息,个人中心
    private Fragment homeFragment, jifenFragment, vipFragment, msgFragment, usercenterFragment;


    //微信登录
    @Subscribe
    public void onEventMainThread(WeiXin event) {
        // Logs the configured app id next to the incoming event for tracing the login flow.
        LogUtils.e("ConTast.appid=" + Contast.Appid);
        Log.i("ansen", "收到eventbus请求 type:" + event.getType() + "weiXin.getCode():" + event.getCode());
        if (event.getType() == 1) {
            LoginService loginService = new LoginService();
            //用微信授权码登录
            loginService.wxlogin(event.getCode(), new ICStringCallback(this) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);

                    LogUtils.i(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // For example, {"code":"000","data":"u1"} makes the visible home tab load
                        // baseUrl + "/login.jsp?from=android&unionid=u1&returnurl=index.jsp"; any
                        // other code shows the "data" text as a toast.
                        if (json.getString("code").equals("000")) {
                            String unionid = json.getString("data");

                            showToast("微信登录正在跳转..");
                            if(homeFragment!=null && homeFragment.isVisible()){
                                WebView web = ((WebView) homeFragment.getView().findViewById(R.id.webview));
                                web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + unionid + "&returnurl=index.jsp");
                            }
                            if(vipFragment!=null && vipFragment.isVisible()){
                                WebView web = ((WebView) vipFragment.getView().findViewById(R.id.webview));
                                web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + unionid + "&returnurl=add_cat.jsp");
                            }
                            if(jifenFragment!=null && jifenFragment.isVisible()){
                                WebView web = ((WebView) jifenFragment.getView().findViewById(R.id.webview));
                                web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + unionid + "&returnurl=assort.jsp");
                            }
                            if(msgFragment!=null && msgFragment.isVisible()){
                                WebView web = ((WebView) msgFragment.getView().findViewById(R.id.webview));
                                web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + unionid + "&returnurl=ewm.jsp");
                            }
                            if(usercenterFragment!=null && usercenterFragment.isVisible()){
                                WebView web = ((WebView) usercenterFragment.getView().findViewById(R.id.webview));
                                web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + unionid + "&returnurl=usercenter.jsp");
                            }

                        } else {
                            showToast(json.getString("data"));
                        }

                    } catch (Exception e) {
                        LogUtils.i(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Exchanges an authorization code through app_query_token.jsp with a GET and treats the whole
     * response body as the unionid, with no status check; for example, code "abc" requests baseUrl
     * + "/app_query_token.jsp?code=abc&grant_type=authorization_code", and the visible tab then
     * loads login.jsp with that body and the same per-tab return pages as onEventMainThread.
     */
    public void wxlogin_success(String code) {
        String url = Contast.baseUrl + "/app_query_token.jsp?code=" + code + "&grant_type=authorization_code";
        HTTPCaller.getInstance().get(String.class, url, null, new RequestDataCallback<String>() {
            @Override
            public void dataCallback(String obj) {
                if(homeFragment!=null && homeFragment.isVisible()){
                    WebView web = ((WebView) homeFragment.getView().findViewById(R.id.webview));
                    web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + obj + "&returnurl=index.jsp");
                }
                if(vipFragment!=null && vipFragment.isVisible()){
                    WebView web = ((WebView) vipFragment.getView().findViewById(R.id.webview));
                    web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + obj + "&returnurl=add_cat.jsp");
                }
                if(jifenFragment!=null && jifenFragment.isVisible()){
                    WebView web = ((WebView) jifenFragment.getView().findViewById(R.id.webview));
                    web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + obj + "&returnurl=assort.jsp");
                }
                if(msgFragment!=null && msgFragment.isVisible()){
                    WebView web = ((WebView) msgFragment.getView().findViewById(R.id.webview));
                    web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + obj + "&returnurl=ewm.jsp");
                }
                if(usercenterFragment!=null && usercenterFragment.isVisible()){
                    WebView web = ((WebView) usercenterFragment.getView().findViewById(R.id.webview));
                    web.loadUrl(Contast.baseUrl + "/login.jsp?from=android&unionid=" + obj + "&returnurl=usercenter.jsp");
                }
            }
        });

    }

    /**
     * Shows a long toast on this activity's context.
     */
    public void showToast(String content) {
        Toast toast = Toast.makeText(NewMainActivity.this, content, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Removes the broadcast receiver and the EventBus subscription before super.onDestroy, then
     * stops the location client only if one was created.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(wxPayReceiver);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        // mLocationClient stays null when permissions were never granted or the device is below
        // API 23, so this check guards the stop call.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);    //注销掉监听
            mLocationClient.stop();    //停止定位服务
        }
    }

    /**
     * 用户信息更新广播接收
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("uupdateinfo");
        registerReceiver(wxPayReceiver, filter);
    }

    /**
     * Does nothing unless an Account row exists; otherwise it asks the server to refresh that
     * account by phone and, on a "000" response, copies the profile fields from the JSON string in
     * "data" onto the stored row.
     */
    private void getData() {
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) (DatabaseManager.getInstance().getQueryAll(Account.class).get(0));
        }
        if (account != null) {
            LoginService loginService = new LoginService();
            loginService.refresh(account.getPhone(), new ICStringCallback(this) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);

                    LogUtils.i(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt yields 0 and optString yields "" for missing keys, so a response
                        // without, say, "level" stores level 0 rather than keeping the old value.
                        if (json.getString("code").equals("000")) {
                            JSONObject result = new JSONObject(json.getString("data"));
                            // The first Account row is read again when the response arrives, so
                            // the update lands on the current stored record.
                            Account entity = (Account) (DatabaseManager.getInstance().getQueryAll(Account.class).get(0));
                            entity.setSeqid(result.optInt("id"));
                            entity.setLevel(result.optInt("level"));
                            entity.setNickname(result.optString("nickname"));
                            entity.setHeadimgurl(result.optString("headimgurl"));
                            entity.setProvince(result.optString("province"));
                            entity.setCity(result.optString("city"));
                            entity.setSex(result.optString("sex"));
                            entity.setJifen(result.optInt("userscore"));
                            entity.setBalance(result.optString("balance"));
                            entity.setKf_qq(result.optString("kf_qq"));

                            // Deleting every Account row and then inserting the updated entity
                            // keeps the table at exactly one account, which the get(0) reads
                            // across this class rely on.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            }
                            DatabaseManager.getInstance().insert(entity);

                        }
                    } catch (Exception e) {
                        LogUtils.i(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Saves the whole response body, unparsed, under the "ym" preference; ShareFriendQ adds
     * "appshare1.jsp" straight onto that value, so it is used as a link prefix exactly as
     * received.
     */
    private void getYm() {
        LoginService loginService = new LoginService();
        //获取域名
        loginService.getYm(new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(response);
                try {
                    SharedPreferencesUtils.setParam(NewMainActivity.this, "ym", response);
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }

    /**
     * Static flag that is true between onResume and onPause of this activity, readable by other
     * classes without a reference to it.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        // JPush's onResume and onPause are called from the matching lifecycle methods so that its
        // tracking follows this screen's visibility.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * Clears the selected state of all five tabs; onClick then selects only the tapped one.
     */
    private void setSelected() {
        txt_home.setSelected(false);
        txt_ewm.setSelected(false);
        txt_vip.setSelected(false);
        txt_msg.setSelected(false);
        txt_me.setSelected(false);
    }

    /**
     * Hides every fragment created so far within the caller's transaction, so after onClick adds
     * or shows one, that fragment is the only one visible.
     */
    private void hideAllFragment(FragmentTransaction fTransaction) {
        if (homeFragment != null) {
            fTransaction.hide(homeFragment);
        }
        if (jifenFragment != null) {
            fTransaction.hide(jifenFragment);
        }
        if (vipFragment != null) {
            fTransaction.hide(vipFragment);
        }
        if (msgFragment != null) {
            fTransaction.hide(msgFragment);
        }
        if (usercenterFragment != null) {
            fTransaction.hide(usercenterFragment);
        }
    }

    /**
     * Each tap begins a transaction, hides all tab fragments, selects the tapped label, adds its
     * fragment to ly_content on the first tap or shows the retained one afterwards, and commits;
     * only the five tab labels have this listener, so every click reaches one of the cases.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideAllFragment(fTransaction);
        switch (v.getId()) {
            case R.id.txt_home:
                setTranslucentStatus_index(NewMainActivity.this);
                setSelected();
                txt_home.setSelected(true);
                // The first tap adds the fragment made by newInstance("1", "1"); later taps only
                // show that same instance again.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    homeFragment = HomeFragment.newInstance("1", "1");
                    fTransaction.add(R.id.ly_content, homeFragment);
                } else {
                    fTransaction.show(homeFragment);
                }
                break;
            case R.id.txt_ewm:
                setTranslucentStatus(NewMainActivity.this);
                setSelected();
                txt_ewm.setSelected(true);
                if (jifenFragment == null) {
                    jifenFragment = new EwmFragment();
                    jifenFragment = EwmFragment.newInstance("1", "1");
                    fTransaction.add(R.id.ly_content, jifenFragment);
                } else {
                    fTransaction.show(jifenFragment);
                }
                break;
            case R.id.txt_vip:
                setTranslucentStatus(NewMainActivity.this);
                setSelected();
                txt_vip.setSelected(true);
                if (vipFragment == null) {
                    vipFragment = new VipFragment();
                    vipFragment = VipFragment.newInstance("1", "1");
                    fTransaction.add(R.id.ly_content, vipFragment);
                } else {
                    fTransaction.show(vipFragment);
                }
                break;
            case R.id.txt_msg:
                setTranslucentStatus(NewMainActivity.this);
                setSelected();
                txt_msg.setSelected(true);
                if (msgFragment == null) {
                    msgFragment = new MsgFragment();
                    msgFragment = MsgFragment.newInstance("1", "1");
                    fTransaction.add(R.id.ly_content, msgFragment);
                } else {
                    fTransaction.show(msgFragment);
                }
                break;
            case R.id.txt_me:
                setTranslucentStatus(NewMainActivity.this);
                setSelected();
                txt_me.setSelected(true);
                if (usercenterFragment == null) {
                    usercenterFragment = new MineFragment();
                    usercenterFragment = MineFragment.newInstance("1", "1");
                    fTransaction.add(R.id.ly_content, usercenterFragment);
                } else {
                    fTransaction.show(usercenterFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a tab switch commit even after the state has been saved, at
        // the cost of the change not being kept if the activity is later restored from that saved
        // state.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * The back key first makes every visible tab WebView that has history go back one page; only
     * when none did does the exit logic run, where the first press shows a toast and a second
     * press within interval milliseconds finishes the activity. The back key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean goclose = true;
            if(homeFragment!=null && homeFragment.isVisible()){
                WebView webView=((WebView)homeFragment.getView().findViewById(R.id.webview));
                if (webView.canGoBack()) {
                    goclose=false;
                    webView.goBack();// 返回前一个页面
                }
            }
            if(vipFragment!=null && vipFragment.isVisible()){
                WebView webView=((WebView)vipFragment.getView().findViewById(R.id.webview));
                if (webView.canGoBack()) {
                    goclose=false;
                    webView.goBack();// 返回前一个页面
                }
            }
            if(jifenFragment!=null && jifenFragment.isVisible()){
                WebView webView=((WebView)jifenFragment.getView().findViewById(R.id.webview));
                if (webView.canGoBack()) {
                    goclose=false;
                    webView.goBack();// 返回前一个页面
                }
            }
            if(msgFragment!=null && msgFragment.isVisible()){
                WebView webView=((WebView)msgFragment.getView().findViewById(R.id.webview));
                if (webView.canGoBack()) {
                    goclose=false;
                    webView.goBack();// 返回前一个页面
                }
            }
            if(usercenterFragment!=null && usercenterFragment.isVisible()){
                WebView webView=((WebView)usercenterFragment.getView().findViewById(R.id.webview));
                if (webView.canGoBack()) {
                    goclose=false;
                    webView.goBack();// 返回前一个页面
                }
            }

            if(goclose==true) {
                // The post-increment means the switch sees the old count: a press at 0 s sees 0,
                // shows the toast and starts the reset timer; a press at 1 s sees 1 and finishes;
                // if the second press comes after 3 s the timer has already reset the count to 0,
                // so the toast shows again.
                switch (keyBackClickCount++) {
                    case 0:
                        ToastUtils.show(this, R.string.toast_exit);
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's own thread; keyBackClickCount is
                                // volatile so the UI thread sees the reset, and cancel ends the
                                // timer thread after its single run.
                                keyBackClickCount = 0;
                                timer.cancel();
                            }
                        }, interval);
                        break;
                    case 1:
                        AppManager.getAppManager().finishActivity(this);
                        break;
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Collects text about the storage permissions that getPersimmions finds with addPermission
     * returning true.
     */
    private String permissionInfo;


    /**
     * Android6.0申请权限
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }

    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (!shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return false;
            }

        }
        return true;
    }

    /**
     * Sends the alias request only when an Account row exists and the alias preference flag is
     * still false; the phone number travels as the message object and becomes the JPush alias.
     */
    private void setalias() {
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) (DatabaseManager.getInstance().getQueryAll(Account.class).get(0));
        }
        if (account != null) {
            boolean issetaliass = (boolean) SharedPreferencesUtils.getParam(NewMainActivity.this, "issetaliaas", false);
            if (!issetaliass) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, account.getPhone()));
            }
        }
    }

    /**
     * Created while the activity is constructed, so the Handler binds to the main thread's looper;
     * both the first alias call and the delayed retries run through it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null, so this call sets only the alias; the outcome
                    // arrives in mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:

            }
        }
    };
    /**
     * On code 0 it records success in preferences so later launches skip setalias; on 6002 it
     * schedules a retry only when a network is connected; any other code changes nothing, so the
     * flag stays false and the next onCreate tries again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharedPreferencesUtils.setParam(NewMainActivity.this, "issetaliaas", true);
                    break;
                case 6002:
                    // 设置超时，有网络时一分钟后重试
                    if (NetWorkUtils.isConnected(getApplicationContext())) {
                        // 1000 * 60 is 60000 ms, so the retry message for the same alias reaches
                        // mHandler one minute later.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
            }
        }
    };

    /**
     * For a stored account, fetches ads by its encrypted user id and takes the first element of
     * the JSON array as the current ad; the stored ad is replaced only when its id differs, so an
     * ad's status carries over while the server keeps returning the same id.
     */
    private void LoadAd() {

        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) (DatabaseManager.getInstance().getQueryAll(Account.class).get(0));
        }
        if (account != null) {
            LoginService loginService = new LoginService();
            String userid_aes = account.getUserid_aes();
            loginService.getAd(userid_aes, new ICStringCallback(this) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.i(response);
                    try {
                        JSONArray json = new JSONArray(response);
                        if (json != null && json.length() > 0) {
                            final AdEntity adEntity = new AdEntity();
                            adEntity.setId(json.getJSONObject(0).getString("id"));
                            adEntity.setPic(json.getJSONObject(0).getString("pic"));
                            adEntity.setUrl(json.getJSONObject(0).getString("url"));

                            // When the ids match, the existing row and its status are kept; when
                            // they differ, all ad rows are deleted and the new one, with a fresh
                            // status, is inserted.
                            if (DatabaseManager.getInstance().getQueryAll(AdEntity.class).size() > 0) {
                                AdEntity getad = (AdEntity) (DatabaseManager.getInstance().getQueryAll(AdEntity.class).get(0));
                                if (!getad.getId().equals(adEntity.getId())) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(AdEntity.class));
                                    //插入新广告
                                    DatabaseManager.getInstance().insert(adEntity);
                                }
                            } else {
                                DatabaseManager.getInstance().insert(adEntity);
                            }

                            if (DatabaseManager.getInstance().getQueryAll(AdEntity.class).size() > 0) {
                                final AdEntity adEntity1 = (AdEntity) (DatabaseManager.getInstance().getQueryAll(AdEntity.class).get(0));
                                // Status 0 means the ad has not been clicked yet; the dialog shows
                                // the image from this response, while the click uses the stored
                                // row's url and status.
                                if (adEntity1.getStatus() == 0) {
                                    final ShowAdDialog icPropmtDialog = new ShowAdDialog(NewMainActivity.this, R.style.CustomDialog, adEntity.getPic());
                                    icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            icPropmtDialog.dismiss();
                                            // Setting status to 1 and saving it stops the same ad
                                            // from showing again while its id stays the same.
                                            adEntity1.setStatus(1);
                                            DatabaseManager.getInstance().update(adEntity1);

                                            // A url starting with "http" opens in WebActivity; any
                                            // other value is parsed as an action number for
                                            // typeDo, so for example "4" opens
                                            // JifenRechargeActivity.
                                            if (adEntity1.getUrl().startsWith("http")) {
                                                startActivity(new Intent(NewMainActivity.this, WebActivity.class).putExtra("url", adEntity1.getUrl()));
                                            } else {
                                                int type = Integer.parseInt(adEntity1.getUrl());
                                                typeDo(type);
                                            }
                                        }
                                    });
                                    icPropmtDialog.show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.i(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Acts only when an Account row exists: 1 shows the share prompt when the "hasshare" value in
     * the userInfo preferences is null or empty, 4 opens JifenRechargeActivity with request code
     * 1, 5 shares to WeChat Moments with the account's phone, and 6 opens RechargeActivity; the
     * other values change nothing while an account is stored.
     */
    private void typeDo(int val) {
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) (DatabaseManager.getInstance().getQueryAll(Account.class).get(0));
        }
        if (account != null) {
            switch (val) {
                case 1:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        String hasshare = sp.getString("hasshare", "");
                        if (hasshare == null || hasshare.equals("")) {
                            DialogUtils.NeedShare(NewMainActivity.this);
                        }
                    }
                    break;
                case 2:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    }
                    break;
                case 3:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    }
                    break;
                case 4:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivityForResult(new Intent(NewMainActivity.this, JifenRechargeActivity.class), 1);
                    }
                    break;
                case 5:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        ShareFriendQ(account.getPhone());
                    }
                    break;
                case 6:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivity(new Intent(NewMainActivity.this, RechargeActivity.class));
                    }
                    break;
                case 7:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Share parameters, text, link and platform kept as fields between ShareFriendQ and ShareBack,
     * so that ShareBack can attach its listener to the same platform object that shared.
     */
    Platform.ShareParams wechat;
    String text = "", link = "";
    Platform weixin = null;
    /**
     * Domain prefix read from the "ym" preference that getYm stored.
     */
    String ym = "";


    /**
     * Builds a WeChat Moments webpage share: the title and text come from string resources, the
     * image is the launcher icon copied to storage, and the link is the stored domain (or the
     * built-in default when none is stored) followed by "appshare1.jsp?uid=" and the phone.
     */
    public void ShareFriendQ(String phone) {
        ShareSDK.initSDK(this);
        ym = SharedPreferencesUtils.getParam(NewMainActivity.this, "ym", "").toString();
        String title = getResources().getString(R.string.app_share_weixin_title);
        text = getResources().getString(R.string.app_share_weixin_desc);
        String picurl = ImageUtils.copyResTosd(NewMainActivity.this, R.mipmap.ic_launcher);

        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);

        // The helper's result is used as an image URL when it starts with "http" and as a local
        // file path otherwise.
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        String yuming = "http://m.store.example/";
        if (ym != null && !ym.equals("")) {
            yuming = ym;
        }
        link = yuming + "appshare1.jsp?uid=" + phone;

        wechat.setUrl(link);
        // Sets the share-reward flag before sharing so that PostBack, called when the share
        // completes, claims the reward once and then clears the flag.
        SharedPreferencesUtils.setParam(NewMainActivity.this, "getShareScore", true);
        weixin = ShareSDK.getPlatform(NewMainActivity.this, WechatMoments.NAME);
        weixin.share(wechat);
        // Attaches the completion listener to the weixin platform object that was just used for
        // the share.
        ShareBack(1);
    }

    /**
     * On completion shows a success toast and runs PostBack; on error or cancel it only shows a
     * toast, so no reward or server notice is sent.
     */
    private void ShareBack(int platformCode) {
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(NewMainActivity.this, "分享成功");
                PostBack();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(NewMainActivity.this, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(NewMainActivity.this, "取消成功");
            }
        });
    }

    /**
     * UserService instance made anew in PostBack and used for both reward and share-notice
     * requests.
     */
    UserService loginService;

    /**
     * Needs a stored account. It claims the share reward once if the "getShareScore" flag is set,
     * and for accounts of level 1 or below it clears the share flags, broadcasts "sharesuccess"
     * and reports the share to the server.
     */
    private void PostBack() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            final Account account = (Account) (DatabaseManager.getInstance().getQueryAll(Account.class).get(0));
            loginService = new UserService();

            boolean shareScore = (boolean) SharedPreferencesUtils.getParam(NewMainActivity.this, "getShareScore", false);
            if (shareScore) {
                // The flag is cleared before the request goes out, so a second completion callback
                // cannot claim the reward again.
                SharedPreferencesUtils.setParam(NewMainActivity.this, "getShareScore", false);

                loginService.getShareScore(account.getUserid_aes(), new ICStringCallback(this) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);

                        try {
                            ToastUtils.show(NewMainActivity.this, response);
                        } catch (Exception e) {
                            LogUtils.i(e.getMessage());
                        }

                    }
                });
            }

            // For example, level 0 becomes level 1 once the server reply contains "success"; level
            // 1 goes through this branch again on each share, while level 2 and above skip it.
            if (account.getLevel() <= 1) {
                SharedPreferencesUtils.setParam(NewMainActivity.this, "isshare", false);
                SharedPreferencesUtils.setParam(NewMainActivity.this, "issharegroup", false);
                Intent intent1 = new Intent();
                intent1.setAction("sharesuccess");
                sendBroadcast(intent1);
                //请求通知服务器分享成功
                loginService.ShareBack(account.getPhone(), new ICStringCallback(this) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            // Any reply containing "success" counts as accepted and the level is
                            // saved as 1; any other reply is shown to the user as a toast.
                            if (response.indexOf("success") > -1) {
                                account.setLevel(1);
                                DatabaseManager.getInstance().update(account);
                            } else {
                                ToastUtils.show(NewMainActivity.this, response);
                            }
                        } catch (Exception e) {
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
