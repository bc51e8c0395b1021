/*
 * Robolectric tests that drive NewMainActivity through its five bottom tabs, the back key, the
 * location and permission flow, the update prompt, the account refresh from the server and the
 * login gate. Each test builds and starts the activity, often after storing an account, then taps
 * views, dispatches keys, fires broadcasts or calls WebViewClient callbacks directly. It checks
 * the results through shadows of the WebView, toasts, dialogs and started activities, and through
 * the stored account and shared preferences. The small helpers at the top run the main looper
 * after each tap and empty the started-activity queue, so each assertion sees only what the step
 * under test produced.
 */
package com.zaltaren.shopmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.fragment.EwmFragment;
import com.zaltaren.shopmall.fragment.HomeFragment;
import com.zaltaren.shopmall.fragment.MineFragment;
import com.zaltaren.shopmall.fragment.MsgFragment;
import com.zaltaren.shopmall.fragment.VipFragment;
import com.zaltaren.shopmall.util.FileUtil;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.view.IcPropmtDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import android.Manifest;
import java.util.Arrays;
import java.util.List;

public class MainScreenTest extends ShopTest {

    private WebView shownPage(NewMainActivity activity) {
        // Finds the WebView inside the fragment currently shown, so it only works while that
        // fragment's view has been created.
        return shownTab(activity).getView().findViewById(R.id.webview);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as fragment transactions or
        // dialog dismissals, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(NewMainActivity activity) {
        // Only an ACTION_DOWN event is sent, so the activity is expected to react to the key-down
        // alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The activity started last; forgets every started one (e.g. the permission request). */
    private static Intent lastStarted(Activity activity) {
        // getNextStartedActivity removes each intent from the shadow's queue as it returns it, so
        // the first call yields the oldest intent.
        Intent last = shadowOf(activity).getNextStartedActivity();
        // Draining the queue means a later call returns null unless something new was started,
        // which is how the tests check that no installer and no direct login screen was opened.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // forgets the earlier ones
        }
        return last;
    }

    /** The first view in the tree showing the text, or null. */
    private static View withText(View view, String text) {
        // Matches on the displayed text exactly, including case and whitespace.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first and in child order, so when several views show the same text, the one
        // earliest in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The start opens the home tab, checks for an update, fetches the share domain and sets the push alias. */
    @Test
    public void startOpensHomeTabAndFetchesSettings() throws Exception {
        Account account = logIn(newUser());
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        // The share domain arrives asynchronously, so the test waits until the "ym" preference is
        // non-empty before comparing it.
        assertTrue(waitFor(() -> SharedPreferencesUtils.getParam(activity, "ym", "").toString().length() > 0));
        assertEquals(baseUrl + "/", SharedPreferencesUtils.getParam(activity, "ym", ""));
        assertTrue(activity.findViewById(R.id.txt_home).isSelected());
        assertEquals(baseUrl + "/index.jsp?from=android&uid=" + account.getUserid_aes(), shadowOf(shownPage(activity)).getLastLoadedUrl());
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof IcPropmtDialog));
        // JPushInterface.alias is read as a field here, and the test expects it to be the
        // account's phone.
        assertEquals(account.getPhone(), JPushInterface.alias);
        assertTrue((Boolean) SharedPreferencesUtils.getParam(activity, "issetaliaas", false));
    }

    /** The five tabs switch and keep their pages; back steps back in a page, then two presses exit. */
    @Test
    public void tabsSwitchAndKeepPagesBackStepsBackThenExits() throws Exception {
        logIn(newUser());
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        WebView homePage = shownPage(activity);
        String homeUrl = shadowOf(homePage).getLastLoadedUrl();
        int[] tabs = {R.id.txt_home, R.id.txt_ewm, R.id.txt_vip, R.id.txt_msg, R.id.txt_me};
        Class<?>[] pages = {HomeFragment.class, EwmFragment.class, VipFragment.class, MsgFragment.class, MineFragment.class};
        Fragment[] shown = new Fragment[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            tap(activity.findViewById(tabs[i]));
            assertTrue(activity.findViewById(tabs[i]).isSelected());
            assertTrue(i == 0 || !activity.findViewById(R.id.txt_home).isSelected());
            assertEquals(pages[i], shownTab(activity).getClass());
            // Keeps each tab's fragment instance so the reverse pass can check by identity that
            // switching back reuses it rather than creating a new one.
            shown[i] = shownTab(activity);
        }
        for (int i = tabs.length - 1; i >= 0; i--) {
            tap(activity.findViewById(tabs[i]));
            assertSame(shown[i], shownTab(activity));
        }
        // The home WebView must be the same object and must not have reloaded, or the history
        // pushed below would belong to a different page.
        assertSame(homePage, shownPage(activity));
        assertEquals(homeUrl, shadowOf(homePage).getLastLoadedUrl());

        // Pushing two entries gives the page a history to step back through, so the first back
        // press should go back in the page rather than count toward exiting.
        shadowOf(homePage).pushEntryToHistory(baseUrl + "/add_cat.jsp");
        shadowOf(homePage).pushEntryToHistory(baseUrl + "/tequan.jsp");
        ShadowToast.reset();
        pressBack(activity);
        // One back press calls goBack exactly once and shows no toast, so the exit countdown has
        // not started.
        assertEquals(1, shadowOf(homePage).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
        pressBack(activity);
        // The next press shows the exit toast but must not finish the activity; only the following
        // press finishes it.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_exit)));
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /** A second back press after the 3 s window only shows the toast again; two presses inside it exit. */
    @Test
    public void backExitsOnlyOnTwoPressesWithinTheWindow() throws Exception {
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        ShadowToast.reset();
        pressBack(activity);
        // Sleeping 3500 ms goes past the window, so the second press counts as a new first press
        // and shows the toast again; hence two toasts and no finish.
        Thread.sleep(3500);
        pressBack(activity);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /** Once the storage permissions asked for are granted, a location fix reloads the visible tab's index.jsp with the coordinates. */
    @Test
    public void locationFixReloadsVisibleTabWithCoordinates() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is planted as the GPS provider's last known location before the activity starts,
        // so it can be read once permissions are granted.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Both permission results are 0, which is PackageManager.PERMISSION_GRANTED, one result
        // for each of the two permissions the test expects to have been asked.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        assertTrue(waitFor(() -> shadowOf(shownPage(activity)).getLastLoadedUrl().contains("latitude")));
        // No one is logged in, so the URL carries the coordinates and no uid parameter; with the
        // planted fix it ends in latitude=31.25&longitude=121.5.
        assertEquals(baseUrl + "/index.jsp?from=android&latitude=31.25&longitude=121.5", shadowOf(shownPage(activity)).getLastLoadedUrl());
    }

    /** The "update" extra and the "uupdateinfo" broadcast give the stored account the server's fans.jsp values. */
    @Test
    public void updateExtraAndBroadcastRefreshStoredAccount() throws Exception {
        Account account = logIn(newUser());
        post("fenxiang.jsp", "userid", account.getUserid_aes());
        // The "update" extra asks the activity to refresh the stored account when it starts,
        // before any broadcast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("update", true);
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class, intent));
        // After the fenxiang.jsp post, the points are expected to reach 1 while the level stays 0.
        assertTrue(waitFor(() -> storedAccount().getJifen() == 1));
        assertEquals(0, storedAccount().getLevel());

        post("addlevel.jsp", "userid", account.getPhone());
        activity.sendBroadcast(new Intent("uupdateinfo"));
        assertTrue(waitFor(() -> storedAccount().getLevel() == 1));
        assertEquals(account.getPhone(), storedAccount().getPhone());
        assertEquals(1, storedAccount().getJifen());
        // The refresh must update the single stored row, not insert a second Account.
        assertEquals(1, DatabaseManager.getInstance().getQueryAll(Account.class).size());
    }

    /** A page that finishes with a phone cookie (web login) replaces the stored account with one holding that phone. */
    @Test
    public void phoneCookieReplacesStoredAccount() throws Exception {
        logIn(newUser());
        String phone = newUser();
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        WebView page = shownPage(activity);
        CookieManager.getInstance().setCookie(baseUrl + "/login.jsp", "phone=" + phone);
        // onPageFinished is called directly on the page's client, as if a web login page had just
        // loaded and set its cookie.
        shadowOf(page).getWebViewClient().onPageFinished(page, baseUrl + "/login.jsp");
        assertEquals(1, DatabaseManager.getInstance().getQueryAll(Account.class).size());
        assertEquals(phone, storedAccount().getPhone());
        // The replacement account holds only the phone, so userid_aes is null; a later points-tab
        // tap treats such an account as logged out.
        assertNull(storedAccount().getUserid_aes());
        assertEquals(phone, activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("account", ""));
    }

    /** A refused fans.jsp answer leaves the stored account and the user centre as they were. */
    @Test
    public void refusedRefreshLeavesAccountUnchanged() throws Exception {
        Account unknown = new Account();
        unknown.setPhone("13000000000");
        unknown.setUserid_aes("unknown");
        unknown.setLevel(3);
        unknown.setJifen(42);
        // The account is stored directly, without logging in, and holds level 3, 42 points and an
        // id the test expects the server to refuse.
        DatabaseManager.getInstance().insert(unknown);
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        tap(activity.findViewById(R.id.txt_me));
        activity.sendBroadcast(new Intent("uupdateinfo"));
        // settle() lets the broadcast's request finish, so the unchanged values below are checked
        // after the answer has been handled.
        settle();
        assertEquals(3, storedAccount().getLevel());
        assertEquals(42, storedAccount().getJifen());
        assertEquals("unknown", storedAccount().getUserid_aes());
        // The user centre row still shows 42, so a refused answer must not clear the displayed
        // points either.
        assertEquals("42", ((TextView) activity.findViewById(R.id.tv_jifen)).getText().toString());
    }

    /**
     * The update prompt's confirm button downloads the server's file; the placeholder is not signed like the
     * app, so it is deleted, 更新包无效 shows and nothing is handed to an installer.
     */
    @Test
    public void updatePromptDownloadsAndRejectsUnsignedFile() throws Exception {
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof IcPropmtDialog));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Empties the started-activity queue, for example of the permission request, so the final
        // null check sees only starts caused by the download.
        lastStarted(activity);
        tap(withText(prompt.getWindow().getDecorView(), "更新"));
        assertFalse(prompt.isShowing());
        assertTrue(waitFor(() -> "更新包无效".equals(ShadowToast.getTextOfLatestToast())));
        // The version directory must be left empty, which shows the rejected download was deleted.
        assertEquals(0, new File(FileUtil.SDPATH + "version/").list().length);
        assertNull(lastStarted(activity));
    }

    /** The user centre tab shows the account's rows, and its refresh button reads fans.jsp into them. */
    @Test
    public void userCentreShowsAccountAndRefreshes() throws Exception {
        Account account = logIn(newUser());
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        tap(activity.findViewById(R.id.txt_me));
        TextView name = activity.findViewById(R.id.tv_login);
        TextView points = activity.findViewById(R.id.tv_jifen);
        TextView level = activity.findViewById(R.id.tv_level);
        assertEquals(account.getPhone(), name.getText().toString());
        assertEquals("0", points.getText().toString());
        // A level of 0 is shown as 普通用户; after the addlevel.jsp post below, level 1 is expected to
        // show 推客.
        assertEquals("普通用户", level.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.re_yaoqing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_register).getVisibility());

        post("fenxiang.jsp", "userid", account.getUserid_aes());
        post("addlevel.jsp", "userid", account.getPhone());
        // tv_meth is the refresh button; the test waits for the level label, because the fans.jsp
        // reply arrives asynchronously.
        tap(activity.findViewById(R.id.tv_meth));
        assertTrue(waitFor(() -> "推客".equals(level.getText().toString())));
        assertEquals("1", points.getText().toString());
        assertEquals(1, storedAccount().getJifen());
    }

    /** The points tab loads the user's ewm page; logged out it opens LoginActivity instead. */
    @Test
    public void pointsTabLoadsEwmPageOrOpensLogin() throws Exception {
        NewMainActivity loggedOut = start(Robolectric.buildActivity(NewMainActivity.class));
        tap(loggedOut.findViewById(R.id.txt_ewm));
        assertEquals(LoginActivity.class.getName(), lastStarted(loggedOut).getComponent().getClassName());
        // When logged out, the tap starts LoginActivity and the page is never loaded, so its last
        // loaded URL stays null.
        assertNull(shadowOf(shownPage(loggedOut)).getLastLoadedUrl());

        Account account = logIn(newUser());
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        tap(activity.findViewById(R.id.txt_ewm));
        // When logged in, the points tab loads the ewm path with the account's userid_aes as uid.
        assertEquals(baseUrl + "/ewm?from=android&uid=" + account.getUserid_aes(), shadowOf(shownPage(activity)).getLastLoadedUrl());
    }

    /**
     * The login gate: an account without userid_aes (a web login's) counts as logged out in the
     * points tab, which drops it and opens login; logged out, a user centre row asks to log in and then opens login.
     */
    @Test
    public void loginGateWhenLoggedOut() throws Exception {
        Account bare = new Account();
        bare.setPhone(newUser());
        DatabaseManager.getInstance().insert(bare);
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        tap(activity.findViewById(R.id.txt_ewm));
        assertEquals(LoginActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
        // The points tab deletes the account that has no userid_aes, so no stored account is left.
        assertNull(storedAccount());

        tap(activity.findViewById(R.id.txt_me));
        tap(activity.findViewById(R.id.re_tuike));
        // A logged-out tap on a user centre row starts nothing directly; it first opens an
        // AlertDialog.
        assertNull(lastStarted(activity));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去登录", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
    }

    /** A download that cannot be written closes the progress overlay and says so. */
    @Test
    public void failedUpdateDownloadClosesOverlay() throws Exception {
        File version = new File(FileUtil.SDPATH + "version");
        // Replaces any existing version directory with an empty regular file, so no directory of
        // that name can be created and the download has nowhere to be written.
        version.delete();
        version.getParentFile().mkdirs();
        assertTrue(version.createNewFile());
        start(Robolectric.buildActivity(NewMainActivity.class));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof IcPropmtDialog));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新"));
        Dialog overlay = ShadowDialog.getLatestDialog();
        // The latest dialog after the tap is the progress overlay, not the prompt, so the check
        // below is about the overlay closing.
        assertFalse(overlay instanceof IcPropmtDialog);
        assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(overlay.isShowing());
        // Removes the blocking file so the version path is free for later tests.
        version.delete();
    }

    /** The launch asks for the location permission that the location fix needs. */
    @Test
    public void launchAsksForLocationPermission() {
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The request must include both the fine and the coarse location permissions.
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(asked.contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /** In the home, vip and msg tabs: another site's phone cookie, or the shop's emptied one, keeps the stored account. */
    @Test
    public void foreignOrEmptyPhoneCookieKeepsStoredAccount() throws Exception {
        String phone = logIn(newUser()).getPhone();
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        // One cookie is on another host and one is an empty phone on the shop's host; neither may
        // replace the stored account.
        CookieManager.getInstance().setCookie("http://other.example/login.jsp", "phone=" + newUser());
        CookieManager.getInstance().setCookie(baseUrl + "/login.jsp", "phone=");
        for (int tab : new int[]{R.id.txt_home, R.id.txt_vip, R.id.txt_msg}) {
            tap(activity.findViewById(tab));
            WebView page = shownPage(activity);
            // Each tab's own WebViewClient gets both finished pages, so the check covers the home,
            // vip and msg pages separately.
            shadowOf(page).getWebViewClient().onPageFinished(page, "http://other.example/login.jsp");
            shadowOf(page).getWebViewClient().onPageFinished(page, baseUrl + "/login.jsp");
            assertEquals(phone, storedAccount().getPhone());
        }
    }
}
