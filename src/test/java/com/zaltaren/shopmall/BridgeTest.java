/*
 * Robolectric tests of the JavaScript interface that the tab fragments and WebActivity register as
 * baofen. The tests call its methods directly, as a page's script would, and check what starts,
 * shows or loads. The integer first argument of integrationStrategy selects the action: 1 signs in
 * with WeChat, 2 scans, 3 navigates, 20 saves pictures and 25 copies text, and some cases require
 * a stored login. Helpers read the main looper, recorded activity starts, toasts, dialogs and
 * popups through Robolectric shadows, and servedPicture puts a real picture on the test server.
 * Later tests repeat the link, location, share and threading checks on the tabs built by shopTabs.
 */
package com.zaltaren.shopmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.ImageDecoder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.karics.library.zxing.android.CaptureActivity;
import com.zaltaren.shopmall.fragment.HomeFragment;
import com.zaltaren.shopmall.fragment.MsgFragment;
import com.zaltaren.shopmall.fragment.VipFragment;
import com.zaltaren.shopmall.view.BottomMenuDialog;
import com.zaltaren.shopmall.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import com.zaltaren.shopmall.fragment.EwmFragment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The JavaScript bridge baofen of the tab pages and of WebActivity. */
public class BridgeTest extends ShopTest {
    /**
     * The text of the prompt that gated cases show when no account is stored; several tests
     * compare dialog messages with it.
     */
    private static final String NO_LOGIN = "您还没有登录，是否现在登录？";

    /**
     * Robolectric 4.18.1 has no legacy shadow for SDK 35's ImageDecoder.nCreate(FileDescriptor, long, boolean, Source),
     * which MediaStore.Images.Media.insertImage(resolver, path, ..) reaches; this decodes the file as a stream instead.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Wraps the file descriptor in a FileInputStream and hands it to the shadow's stream
         * decoder with a 16384-byte read buffer, so the file being saved can still be decoded.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16384], src);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already queued on the main looper, so that anything a call posted, such as a
     * dialog, exists before the test looks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call builds and starts a new main screen.
     */
    private NewMainActivity main() {
        return start(Robolectric.buildActivity(NewMainActivity.class));
    }

    /** Taps the tab and returns its fragment, now the visible one; forgets the activities started so far. */
    private static <T extends Fragment> T tab(NewMainActivity activity, int tabId, Class<T> type) {
        // Tapping a tab can start activities itself; the loop below drains those starts so the
        // next nextStarted() in a test sees only what the tested call started.
        activity.findViewById(tabId).performClick();
        idle();
        while (nextStarted() != null) {
        }
        return type.cast(shownTab(activity));
    }

    /**
     * The URL last loaded into the fragment's webview, which the tests treat as the page the tab
     * shows.
     */
    private static String page(Fragment fragment) {
        return shadowOf((WebView) fragment.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Removes and returns one recorded activity start, or returns null once none are left, so each
     * start can be read only once.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * With nothing started, getComponent is called on null and throws, which fails the test.
     */
    private static String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog latestAlert() {
        // Idles first, because a dialog may only be shown once a posted task runs.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the dialog's standard message view; a dialog without one throws here.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The share sheet is a PopupWindow, so it is reached through the application shadow's latest
     * popup.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Taps the item of the latest BottomMenuDialog that shows the label. */
    private static void tapMenu(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomMenuDialog);
        // The content's first child holds the menu items; each item is read as a TextView, so a
        // child that is not one fails the cast.
        ViewGroup menu = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(label)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no item shows the label.
        throw new AssertionError("no menu item " + label);
    }

    /** Uploads a picture as the user's avatar (updateuser.jsp) and returns the URL the server serves it at. */
    private static String servedPicture(String phone) throws Exception {
        // A blank 40 by 30 RGB image encoded as PNG in memory gives the server a real picture to
        // store.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Built like an avatar upload: the phone as userid and the PNG as the headimgurl file part
        // named a.png.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userid", phone)
                .addFormDataPart("headimgurl", "a.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        // Runs synchronously and closes the response at once; only the effect on the server
        // matters.
        new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "/updateuser.jsp").post(body).build()).execute().close();
        return fans(phone).getString("headimgurl");
    }

    /** Case 1 asks WeChat to sign in; its answer becomes login.jsp with the unionid in the visible tab. */
    @Test
    public void wechatLoginOpensLoginPageInVisibleTab() throws Exception {
        NewMainActivity activity = main();
        // Opening home and then vip leaves vip visible, so the login page must land in vip while
        // home keeps its page.
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        VipFragment vip = tab(activity, R.id.txt_vip, VipFragment.class);
        String homePage = page(home);
        vip.integrationStrategy(1, "", "");
        Intent wechat = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // The code that the sign-in request carries as wx_code is exchanged at app_query_token.jsp
        // for the unionid the login URL must contain.
        String unionid = new JSONObject(post("app_query_token.jsp", "code", wechat.getStringExtra("wx_code"))).getString("data");

        // Starting the recorded activity delivers the sign-in answer, which the app turns into the
        // login page checked below.
        start(Robolectric.buildActivity(WXEntryActivity.class, wechat));
        String login = baseUrl + "/login.jsp?from=android&unionid=" + unionid + "&returnurl=add_cat.jsp";
        assertTrue(waitFor(() -> login.equals(page(vip))));
        assertEquals("微信登录正在跳转..", latestToast());
        assertEquals(homePage, page(home));
    }

    /** Case 2 opens the scanner; a scanned URL opens in the tab, a shop id opens its points-payment page. */
    @Test
    public void scanResultOpensUrlOrShopPage() throws Exception {
        // Granted first, because without it case 2 starts no scanner.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        // Each row holds scanned text and the expected page. A shop URL keeps its query and gains
        // &from=android; a bare id such as 8801 becomes
        // shop_jifen_pay.jsp?from=android&shop_id=8801.
        String[][] scans = {{baseUrl + "/ewm.jsp?shop=7", baseUrl + "/ewm.jsp?shop=7&from=android"},
                {"8801", baseUrl + "/shop_jifen_pay.jsp?from=android&shop_id=8801"}};
        for (String[] scan : scans) {
            home.integrationStrategy(2, "", "");
            Intent scanner = nextStarted();
            assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
            // Delivers the scan as the scanner's OK result, with the text under codedContent.
            shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", scan[0]));
            assertEquals(scan[1], page(home));
        }
    }

    /** Case 3 (5 arguments) says no map app is installed, or starts the installed one's navigation. */
    @Test
    public void mapNavigationNeedsMapApp() throws Exception {
        HomeFragment home = tab(main(), R.id.txt_home, HomeFragment.class);
        // Five arguments select the navigation overload: latitude 31.23, longitude 121.47, a name
        // and an address; no map app is installed yet.
        home.integrationStrategy(3, 31.23, 121.47, "店铺", "南京路1号");
        assertEquals("手机中尚未安装高德地图、百度地图或腾讯地图中的任意一种", latestToast());
        assertNull(nextStarted());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package under that name lets the app's map check find a navigation app.
        shadowOf(app().getPackageManager()).installPackage(baidu);
        home.integrationStrategy(3, 31.23, 121.47, "店铺", "南京路1号");
        Intent navigation = nextStarted();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        assertTrue(navigation.getDataString().startsWith("baidumap://map/direction?"));
        // The destination pairs the coordinates with the fifth argument, the address, not the
        // fourth: latlng:31.23,121.47 then name:南京路1号.
        assertEquals("latlng:31.23,121.47|name:南京路1号", navigation.getData().getQueryParameter("destination"));
    }

    /** shareStrategy shares through ShareSDK; each target of the Share sheet shares the page; points and level rise once. */
    @Test
    public void shareStrategyAndShareSheetPostBackPointsAndLevel() throws Exception {
        String phone = newUser();
        logIn(phone);
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);

        String page = baseUrl + "/index.jsp?sharer=" + phone;
        // Case 1 of shareStrategy shares to the Wechat platform, and the test reads back the
        // ShareParams that platform received.
        home.shareStrategy(1, "好物", "快来看", baseUrl + "/none.png", page);
        Platform.ShareParams sent = ShareSDK.getPlatform(activity, Wechat.NAME).params;
        assertEquals("好物", sent.get("title"));
        assertEquals("快来看", sent.get("text"));
        assertEquals(page, sent.get("url"));
        assertEquals(Platform.SHARE_WEBPAGE, sent.get("shareType"));
        // The picture is passed as a local file path, and that file must exist.
        assertTrue(new File((String) sent.get("imagePath")).exists());
        assertTrue(waitFor(() -> "分享成功".equals(latestToast())));

        String link = baseUrl + "/add_cat.jsp?sharer=" + phone;
        // Parallel arrays: sheet targets rl_1 to rl_4 share to Wechat, WechatMoments, QZone and
        // QQ, in that order.
        int[] targets = {R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QZone.NAME, QQ.NAME};
        for (int i = 0; i < targets.length; i++) {
            // Share is called again each round because tapping a target closes the sheet.
            home.Share("店铺", "/sdcard/p.png", "欢迎", link);
            PopupWindow sheet = latestPopup();
            assertTrue(sheet.isShowing());
            sheet.getContentView().findViewById(targets[i]).performClick();
            assertFalse(sheet.isShowing());
            sent = ShareSDK.getPlatform(activity, platforms[i]).params;
            assertEquals("店铺", sent.get("title"));
            assertEquals(link, sent.get("url"));
        }
        // QQ also receives the link as titleUrl.
        assertEquals(link, ShareSDK.getPlatform(activity, QQ.NAME).params.get("titleUrl"));
        // Four shares in this test yield one point and level 1 in total; both the toast and the
        // stored level must show that.
        assertTrue(waitFor(() -> latestToast().startsWith("分享成功，获得1积分") && storedAccount().getLevel() == 1));
        // Lets the remaining requests finish before the server record is read.
        settle();
        assertEquals(1, fans(phone).getInt("jifen"));
        assertEquals(1, fans(phone).getInt("level"));
    }

    /** Case 13 and the title-bar share of a page with shareurl= open the share sheet, whose WeChat targets go to WeChat. */
    @Test
    public void pageShareFromCase13AndTitleBar() throws Exception {
        // Uploading a new user's avatar gives a picture URL that the server really serves.
        String picture = servedPicture(newUser());
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        home.integrationStrategy(13, "", "");
        // Case 13 opened the share sheet; rl_1 sends to WeChat, recorded as a WXEntryActivity
        // start with wx_kind message.
        latestPopup().getContentView().findViewById(R.id.rl_1).performClick();
        Intent wechat = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        assertEquals("message", wechat.getStringExtra("wx_kind"));

        WebView web = home.getView().findViewById(R.id.webview);
        String url = baseUrl + "/index.jsp?shareimg=" + picture + "&shareurl=" + baseUrl + "/add_cat.jsp";
        web.loadUrl(url);
        // The shadow only records the load, so onPageFinished is called by hand to make the
        // fragment check the page address for sharing.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View share = home.getView().findViewById(R.id.tv_share);
        // A page with shareurl shows the title-bar share button and hides the bottom tab bar.
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_tab_bar).getVisibility());
        share.performClick();
        latestPopup().getContentView().findViewById(R.id.rl_2).performClick();
        assertEquals("message", nextStarted().getStringExtra("wx_kind"));
    }

    /** DownPic's menu shares or saves the picture; case 20 asks, then saves every listed picture. */
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void downPicMenuAndCase20SavePictures() throws Exception {
        String picture = servedPicture(newUser());
        // Saving to the album needs both storage permissions.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        // Saved pictures go to DCIM/Camera on the shadow's external storage, and the success toast
        // names that folder.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        String saved = "图片已保存到 " + camera.getAbsolutePath();

        home.DownPic(picture);
        tapMenu("发送给微信好友");
        // Sharing from the DownPic menu passes the picture by URL as imageUrl, not as a file.
        assertEquals(picture, ShareSDK.getPlatform(activity, Wechat.NAME).params.get("imageUrl"));
        home.DownPic(picture);
        tapMenu("保存到相册");
        assertTrue(waitFor(() -> saved.equals(latestToast())));
        // Exactly one file after the single save.
        assertEquals(1, camera.list().length);

        // Case 20 takes the pictures as one comma-separated string in its second argument; two
        // entries make the prompt ask about 2 pictures.
        home.integrationStrategy(20, picture + "," + picture, "");
        AlertDialog ask = latestAlert();
        assertEquals("确定保存2张图片到手机相册吗？", message(ask));
        // Cleared so that the wait below needs a toast from this batch, not the one left by the
        // single save.
        ShadowToast.reset();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> saved.equals(latestToast())));
        // The batch only has to add to the one file already there.
        assertTrue(camera.list().length > 1);
    }

    /** alertMsg, copy (25), profile (12), the screens of cases 4 and 6-10, and exit (11). */
    @Test
    public void alertCopyAndScreenCases() throws Exception {
        logIn(newUser());
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        // The baofen object registered on the webview is the fragment itself, so calling the
        // fragment's methods is what a page's script reaches.
        assertSame(home, shadowOf((WebView) home.getView().findViewById(R.id.webview)).getJavascriptInterface("baofen"));
        home.alertMsg("库存不足");
        assertEquals("库存不足", message(latestAlert()));
        assertTrue(latestAlert().isShowing());

        // Case 25 copies its second argument to the clipboard.
        home.integrationStrategy(25, "ORDER-42", "");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ORDER-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());

        // Each row holds a case number and the screen it opens; every case gets the same order
        // number and fee.
        Object[][] cases = {{12, MyInfoActivity.class}, {4, JifenRechargeActivity.class}, {6, RechargeActivity.class},
                {7, LoginActivity.class}, {8, RegActivity.class}, {9, ForgetPwdActivity.class}, {10, PayActivity.class}};
        Intent started = null;
        for (Object[] c : cases) {
            home.integrationStrategy((Integer) c[0], "N2024", "9.90");
            started = nextStarted();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
        }
        // Only the last start, PayActivity for case 10, is checked for the ordernum and fee
        // extras.
        assertEquals("N2024", started.getStringExtra("ordernum"));
        assertEquals("9.90", started.getStringExtra("fee"));

        // Case 11 closes the main screen.
        home.integrationStrategy(11, "", "");
        assertTrue(activity.isFinishing());
    }

    /** Logged out, the gated cases (Home 4 and 6, Vip 3) show the login dialog, which leads to login. */
    @Test
    public void loggedOutGatedCasesAskToLogIn() throws Exception {
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        for (int gated : new int[]{4, 6}) {
            // Reset before each call, so that latestAlert returns this case's prompt and not the
            // previous one.
            ShadowDialog.reset();
            home.integrationStrategy(gated, "", "");
            assertEquals(NO_LOGIN, message(latestAlert()));
            // While logged out, gated cases start nothing.
            assertNull(nextStarted());
        }
        // The prompt's positive button leads to LoginActivity once the looper runs.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), startedClass());

        VipFragment vip = tab(activity, R.id.txt_vip, VipFragment.class);
        ShadowDialog.reset();
        vip.integrationStrategy(3, "", "");
        assertEquals(NO_LOGIN, message(latestAlert()));
    }

    /** Same rule, logged in: the vip and msg tabs carry the stored user's uid and open the screens of cases 4 and 6. */
    @Test
    public void loggedInVipAndMsgTabsOpenRechargeScreens() throws Exception {
        logIn(newUser());
        NewMainActivity activity = main();
        // The tabs append the stored account's userid_aes as uid to their start pages.
        String uid = "&uid=" + storedAccount().getUserid_aes();
        VipFragment vip = tab(activity, R.id.txt_vip, VipFragment.class);
        assertEquals(baseUrl + "/add_cat.jsp?from=android" + uid, page(vip));
        vip.integrationStrategy(4, "", "");
        assertEquals(JifenRechargeActivity.class.getName(), startedClass());
        vip.integrationStrategy(6, "", "");
        assertEquals(RechargeActivity.class.getName(), startedClass());

        MsgFragment msg = tab(activity, R.id.txt_msg, MsgFragment.class);
        assertEquals(baseUrl + "/ewm.jsp?from=android" + uid, page(msg));
        msg.integrationStrategy(4, "", "");
        assertEquals(JifenRechargeActivity.class.getName(), startedClass());
        msg.integrationStrategy(6, "", "");
        assertEquals(RechargeActivity.class.getName(), startedClass());
    }

    /** Without the camera permission case 2 asks for it and starts no scanner; a cancelled scan keeps the page. */
    @Test
    public void scanNeedsCameraAndCancelKeepsPage() throws Exception {
        NewMainActivity activity = main();
        HomeFragment home = tab(activity, R.id.txt_home, HomeFragment.class);
        home.integrationStrategy(2, "", "");
        // Without the permission, no scanner starts and the camera permission is requested
        // instead.
        assertNull(nextStarted());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        String before = page(home);
        home.integrationStrategy(2, "", "");
        // A cancelled result without data must leave the page as it was.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(before, page(home));
    }

    /** A picture the server does not have is not saved, and the user is told so. */
    @Test
    public void savingMissingPictureFails() throws Exception {
        HomeFragment home = tab(main(), R.id.txt_home, HomeFragment.class);
        // A path the server has no file for.
        home.DownPic(baseUrl + "/upload/missing.png");
        tapMenu("保存到相册");
        assertTrue(waitFor(() -> "保存图片失败".equals(latestToast())));
    }

    /** WebActivity opens its url, answers its bridge (1, gated 4, DownPic, Share), and close leaves for the main screen. */
    @Test
    public void webActivityOpensUrlBridgeAndCloses() throws Exception {
        WebActivity web = start(Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", baseUrl + "/app_help.jsp")));
        WebView view = web.findViewById(R.id.webview);
        // The start URL has no query, so from=android follows a question mark.
        assertEquals(baseUrl + "/app_help.jsp?from=android", shadowOf(view).getLastLoadedUrl());
        assertSame(web, shadowOf(view).getJavascriptInterface("baofen"));
        // Drains starts made while the activity was created, so later checks see only the bridge's
        // starts.
        while (nextStarted() != null) {
        }

        // WebActivity's bridge takes the case number alone.
        web.integrationStrategy(1);
        assertEquals(WXEntryActivity.class.getName(), startedClass());
        web.integrationStrategy(4);
        assertEquals(NO_LOGIN, message(latestAlert()));
        assertNull(nextStarted());
        web.DownPic(baseUrl + "/p.png");
        tapMenu("发送给微信好友");
        assertEquals(baseUrl + "/p.png", ShareSDK.getPlatform(web, Wechat.NAME).params.get("imageUrl"));
        web.Share("帮助", "", "说明", baseUrl + "/app_help.jsp");
        assertTrue(latestPopup().isShowing());

        // Closing finishes the activity and starts the main screen.
        web.findViewById(R.id.tv_close).performClick();
        assertTrue(web.isFinishing());
        assertEquals(NewMainActivity.class.getName(), startedClass());
    }

    /** WebActivity adds from=android to the links it follows; back steps back in the page, then closes. */
    @Test
    public void webActivityFollowsLinksAndBackStepsBack() throws Exception {
        WebActivity web = start(Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", baseUrl + "/app_help.jsp?a=1")));
        WebView view = web.findViewById(R.id.webview);
        // With a=1 already in the query, from=android follows an ampersand.
        assertEquals(baseUrl + "/app_help.jsp?a=1&from=android", shadowOf(view).getLastLoadedUrl());
        // A shop link the page follows is loaded by the activity itself, with from=android added.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, baseUrl + "/app_order_list.jsp");
        assertEquals(baseUrl + "/app_order_list.jsp?from=android", shadowOf(view).getLastLoadedUrl());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // setCanGoBack decides the branch: with history, back is consumed and the page stays;
        // without it, the activity finishes.
        shadowOf(view).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }

    /** Case 20 with pictures the server does not have saves none and says so. */
    @Test
    public void case20MissingPicturesFail() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeFragment home = tab(main(), R.id.txt_home, HomeFragment.class);
        home.integrationStrategy(20, baseUrl + "/upload/missing.png," + baseUrl + "/upload/missing2.png", "");
        // The prompt appears even when the pictures are missing; the failure only shows after
        // confirming.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "保存图片失败".equals(latestToast())));
    }

    /** WebActivity keeps the shop's links in its bridged view and opens any other site's link outside the app. */
    @Test
    public void webActivityOpensOtherSitesOutside() throws Exception {
        WebActivity web = start(Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", baseUrl + "/app_help.jsp")));
        WebView view = web.findViewById(R.id.webview);
        while (nextStarted() != null) {
        }
        // Another site's link does not load in the view, which keeps its page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://news.example.org/story");
        assertEquals(baseUrl + "/app_help.jsp?from=android", shadowOf(view).getLastLoadedUrl());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://news.example.org/story", outside.getDataString());
        // With no component set, the intent is implicit, so the system picks the app that opens
        // it.
        assertNull(outside.getComponent());
    }

    /** WebActivity lets the shop's pages have the location, and no other site's. */
    @Test
    public void webActivityGivesLocationToShopPagesOnly() throws Exception {
        WebActivity web = start(Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", baseUrl + "/app_help.jsp")));
        WebView view = web.findViewById(R.id.webview);
        StringBuilder allowed = new StringBuilder();
        for (String origin : new String[]{baseUrl + "/", "https://news.example.org/"}) {
            // Both prompts answer through one callback that appends each allow flag, so the
            // expected text shows the shop origin allowed and the other refused, in that order.
            shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                    (o, allow, retain) -> allowed.append(allow).append(' '));
        }
        assertEquals("true false ", allowed.toString());
    }

    /** A WeChat or Alipay pay link, or a phone number, whose app is not installed says so and keeps the page. */
    @Test
    public void webActivityPayLinkWithoutAppSaysNotInstalled() throws Exception {
        WebActivity web = start(Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", baseUrl + "/app_help.jsp")));
        WebView view = web.findViewById(R.id.webview);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, as on a device without that app.
        shadowOf(app()).checkActivities(true);
        for (String link : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?appId=2", "tel:4000000000"}) {
            ShadowToast.reset();
            // The client takes over each link and returns true, showing the not-installed toast
            // instead of loading it.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
            assertEquals("未安装该应用", latestToast());
        }
        assertFalse(web.isFinishing());
        // The page is unchanged after all three links.
        assertEquals(baseUrl + "/app_help.jsp?from=android", shadowOf(view).getLastLoadedUrl());
    }

    /** The home, vip, msg and points tabs of a new main screen of a logged-in user (each shown once, home shown last). */
    private Fragment[] shopTabs() throws Exception {
        logIn(newUser());
        NewMainActivity activity = main();
        // Tabs are opened vip, msg, ewm and then home, so home is the visible one at the end,
        // while the array lists home, vip, msg, ewm.
        VipFragment vip = tab(activity, R.id.txt_vip, VipFragment.class);
        MsgFragment msg = tab(activity, R.id.txt_msg, MsgFragment.class);
        EwmFragment ewm = tab(activity, R.id.txt_ewm, EwmFragment.class);
        return new Fragment[]{tab(activity, R.id.txt_home, HomeFragment.class), vip, msg, ewm};
    }

    private static WebView webOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.webview);
    }

    /** The bridge stays on the shop: in each tab a shop link opens in the page, another site's and a tel: link leave for their apps. */
    @Test
    public void tabLinksOpenShopPagesInTabAndOthersOutside() throws Exception {
        for (Fragment tab : shopTabs()) {
            WebView web = webOf(tab);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Unlike WebActivity, a tab loads a shop link exactly as given, without from=android.
            assertTrue(client.shouldOverrideUrlLoading(web, baseUrl + "/tequan.jsp"));
            assertEquals(baseUrl + "/tequan.jsp", page(tab));
            // Another site's link leaves the tab on the shop page and opens through an activity
            // start.
            client.shouldOverrideUrlLoading(web, "http://other.example/p?x=1");
            assertEquals(baseUrl + "/tequan.jsp", page(tab));
            assertEquals("http://other.example/p?x=1", nextStarted().getDataString());
            client.shouldOverrideUrlLoading(web, "tel:10086");
            assertEquals("tel:10086", nextStarted().getDataString());
        }
    }

    /** A tel: or payment-app link whose app is not installed shows a toast in each tab instead of closing the app. */
    @Test
    public void linkToMissingAppShowsToast() throws Exception {
        // Only the first three entries, home, vip and msg; the ewm tab is left out here.
        List<Fragment> tabs = Arrays.asList(shopTabs()).subList(0, 3);
        shadowOf(app()).checkActivities(true);
        for (Fragment tab : tabs) {
            WebView web = webOf(tab);
            for (String link : new String[]{"tel:10086", "weixin://wap/pay?prepayid=1"}) {
                ShadowToast.reset();
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
                assertEquals("未安装该应用", latestToast());
            }
        }
    }

    /** In each tab: a scanned https shop link opens in the tab like an http one; another site's link opens outside. */
    @Test
    public void scannedLinksInEachTab() throws Exception {
        // The shop's own address with https, to check that the scheme does not decide whether a
        // link counts as the shop's.
        String shop = baseUrl.replace("http:", "https:") + "/ewm.jsp?shop=7";
        for (Fragment tab : Arrays.asList(shopTabs()).subList(0, 3)) {
            // Calls the fragment's onActivityResult directly with request code 0, as a finished
            // scan would.
            tab.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("codedContent", shop));
            assertEquals(shop + "&from=android", page(tab));
            tab.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://other.example/ad"));
            assertEquals(shop + "&from=android", page(tab));
            // Another site's scanned link also gains from=android, after a question mark, and
            // opens outside the tab.
            assertEquals("http://other.example/ad?from=android", nextStarted().getDataString());
        }
    }

    /** Only the shop's pages get the location; another site's request is refused, in each tab. */
    @Test
    public void locationOnlyForShopPages() throws Exception {
        for (Fragment tab : shopTabs()) {
            // A one-element array lets the lambda record the answer; it starts as null.
            Boolean[] allowed = new Boolean[1];
            GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed[0] = allow;
            WebChromeClient chrome = shadowOf(webOf(tab)).getWebChromeClient();
            chrome.onGeolocationPermissionsShowPrompt("http://other.example/", answer);
            // Unboxing a null would throw here, so this also fails if the callback never ran.
            assertFalse(allowed[0]);
            chrome.onGeolocationPermissionsShowPrompt(baseUrl + "/", answer);
            assertTrue(allowed[0]);
        }
    }

    /** In each tab: a share page whose address has shareurl first and no picture shares without one, and no thread fails. */
    @Test
    public void sharePageWithoutPictureStillShares() throws Exception {
        // shareurl is the first query parameter, and there is no shareimg.
        String url = baseUrl + "/index.jsp?shareurl=" + baseUrl + "/add_cat.jsp";
        for (Fragment tab : shopTabs()) {
            // An empty list means nothing was thrown on any thread while the page finished.
            assertEquals(List.of(), finishPage(tab, url));
            View share = tab.getView().findViewById(R.id.tv_share);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            latestPopup().getContentView().findViewById(R.id.rl_1).performClick();
            assertEquals("message", nextStarted().getStringExtra("wx_kind"));
        }
    }

    /** Loads the url into the tab's view and finishes it as the view would; returns what was thrown on any thread. */
    private static List<Throwable> finishPage(Fragment fragment, String url) {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Swapped so that exceptions ending background threads are collected instead of lost;
        // finally restores the old handler even when loading throws.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            webOf(fragment).loadUrl(url);
            shadowOf(webOf(fragment)).getWebViewClient().onPageFinished(webOf(fragment), url);
            // Gives background work started by onPageFinished time to run, or fail, before the
            // handler is restored.
            settle();
        } catch (RuntimeException e) {
            thrown.add(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }

    /** In each tab: a share picture address that is no URL, or that serves no picture, crashes nothing. */
    @Test
    public void tabsSurviveUnloadableSharePicture() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, bytes that are no picture decode to null
        String share = "&shareurl=" + baseUrl + "/add_cat.jsp";
        for (Fragment tab : shopTabs()) {
            // shareimg pic.png is not a URL at all.
            assertEquals(List.of(), finishPage(tab, baseUrl + "/ewm?shareimg=pic.png" + share));
            // This shareimg address serves a page, index.jsp, not an image.
            assertEquals(List.of(), finishPage(tab, baseUrl + "/ewm?shareimg=" + baseUrl + "/index.jsp" + share));
        }
    }

    /** Runs the calls on another thread, as the page's bridge thread calls them; returns what they threw. */
    private static List<Throwable> onBridgeThread(Callable<?> calls) throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        // Throwable is caught on the new thread, where an uncaught one would not fail the test.
        Thread bridge = new Thread(() -> {
            try {
                calls.call();
            } catch (Throwable e) {
                thrown.add(e);
            }
        });
        bridge.start();
        // Waits for the calls to finish; idle then runs whatever they posted to the main looper,
        // so the UI they asked for exists before the checks.
        bridge.join();
        idle();
        return thrown;
    }

    /** Bridge calls on the page's thread show their alert, sheet, menu and toast, in each tab and in WebActivity. */
    @Test
    public void bridgeCallsFromPageThreadShow() throws Exception {
        for (Fragment tab : shopTabs()) {
            ShadowDialog.reset();
            // shopTabs returns plain Fragments, so the bridge methods are found by reflection on
            // each tab's own class.
            Class<?> type = tab.getClass();
            assertEquals(List.of(), onBridgeThread(() -> {
                type.getMethod("alertMsg", String.class).invoke(tab, "库存不足");
                type.getMethod("Share", String.class, String.class, String.class, String.class)
                        .invoke(tab, "店铺", "", "欢迎", baseUrl + "/add_cat.jsp");
                type.getMethod("DownPic", String.class).invoke(tab, baseUrl + "/p.png");
                return type.getMethod("integrationStrategy", int.class, double.class, double.class, String.class, String.class)
                        .invoke(tab, 3, 31.23, 121.47, "店铺", "南京路1号");
            }));
            // The alert is searched among all shown dialogs, because the DownPic menu opened after
            // it is now the latest dialog.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) != null
                    && "库存不足".equals(message((AlertDialog) d))));
            assertTrue(latestPopup().isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof BottomMenuDialog);
            // The navigation call, with no map app installed, ends in the not-installed toast.
            assertEquals("手机中尚未安装高德地图、百度地图或腾讯地图中的任意一种", latestToast());
        }
        WebActivity web = start(Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", baseUrl + "/app_help.jsp")));
        ShadowDialog.reset();
        // The same threading check for WebActivity's Share and DownPic, called directly on its
        // instance.
        assertEquals(List.of(), onBridgeThread(() -> {
            web.Share("店铺", "", "欢迎", baseUrl + "/add_cat.jsp");
            web.DownPic(baseUrl + "/p.png");
            return null;
        }));
        assertTrue(latestPopup().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomMenuDialog);
    }
}
