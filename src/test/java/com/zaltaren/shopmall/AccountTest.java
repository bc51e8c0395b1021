/*
 * Robolectric tests of sign-in, registration, password reset, the profile screen and the local
 * account table. They drive the real activities and check both the stored Account and what the
 * test server reports. Each test builds screens with start, fills fields through type, clicks
 * buttons and uses waitFor for the asynchronous requests. Server state is read back through post
 * and fans, and a login code of "000" counts as success. Several tests rely on newUser leaving a
 * user whose password is secret1.
 */
package com.zaltaren.shopmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTest {

    /**
     * Works for both Activity and Dialog screens, since each has its own findViewById; any other
     * object fails the Dialog cast.
     */
    private static void type(Object screen, int id, String text) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        ((EditText) view).setText(text);
    }

    /**
     * Asks checkpwdnew.jsp directly, outside the app, and returns the code field of the JSON
     * reply. This lets a test check a password without touching the local account.
     */
    private static String loginCode(String phone, String pwd) throws Exception {
        return new JSONObject(post("checkpwdnew.jsp", "userid", phone, "pwd", pwd)).getString("code");
    }

    /** A password login stores the server's account, broadcasts uupdateinfo and opens the main screen, which sets the alias; a second user's login sets theirs. */
    @Test
    public void passwordLoginStoresAccountAndOpensMain() throws Exception {
        String phone = newUser();
        post("updateuser.jsp", "userid", phone, "nickname", "Ann", "sex", "女", "city", "上海");
        // Cleared so that the later wait passes only once the main screen sets the alias again.
        JPushInterface.alias = null;
        LoginActivity login = start(Robolectric.buildActivity(LoginActivity.class));
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_pwd, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing marks the end of the login request; the checks below depend
        // on it.
        assertTrue(waitFor(login::isFinishing));
        JSONObject server = fans(phone);
        // Exactly one Account row: a login replaces any stored account instead of adding one.
        assertEquals(1, DatabaseManager.getInstance().getQueryAll(Account.class).size());
        Account account = storedAccount();
        assertEquals(phone, account.getPhone());
        // userid_aes must match the server's record, so it comes from the reply and is not built
        // locally.
        assertEquals(server.getString("userid_aes"), account.getUserid_aes());
        assertEquals("Ann", account.getNickname());
        assertEquals("女", account.getSex());
        assertEquals("上海", account.getCity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "uupdateinfo".equals(i.getAction())));
        // Robolectric only records activity starts, so the main screen the login asked for is
        // built by hand from that intent.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        start(Robolectric.buildActivity(NewMainActivity.class, main));
        assertTrue(waitFor(() -> phone.equals(JPushInterface.alias)));

        // after a logout on the same phone, the next user's login itself sets that user's alias
        start(Robolectric.buildActivity(MyInfoActivity.class)).findViewById(R.id.btn_quit).performClick();
        // The quit tap on the profile above logged the first user out; second is another new user
        // on the same device.
        String second = newUser();
        LoginActivity again = start(Robolectric.buildActivity(LoginActivity.class));
        type(again, R.id.edit_username, second);
        type(again, R.id.edit_pwd, "secret1");
        again.findViewById(R.id.btn_login).performClick();
        assertTrue(waitFor(again::isFinishing));
        // The alias follows the second user without the main screen being started again.
        assertTrue(waitFor(() -> second.equals(JPushInterface.alias)));
    }

    /** Registration from the login screen creates the user and hands the phone back into the login field. */
    @Test
    public void registrationReturnsUsernameToLogin() throws Exception {
        LoginActivity login = start(Robolectric.buildActivity(LoginActivity.class));
        login.findViewById(R.id.tv_register).performClick();
        // Registration is started for a result with request code 1, which is how the phone later
        // returns to the login field.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        RegActivity reg = start(Robolectric.buildActivity(RegActivity.class, forResult.intent));
        String phone = freshPhone();
        type(reg, R.id.edit_phone, phone);
        // The tests enter this verification code wherever a form needs one.
        type(reg, R.id.edit_code, "1234");
        type(reg, R.id.edit_pwd, "pass99");
        reg.findViewById(R.id.btn_reg).performClick();
        assertTrue(waitFor(reg::isFinishing));
        // The server now logs the new phone in with the chosen password.
        assertEquals("000", loginCode(phone, "pass99"));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Feeds the registration screen's result back to the login screen, as the system would on
        // return.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, text(login, R.id.edit_username));
    }

    /** After a reset the new password logs in on the server and the old one no longer does. */
    @Test
    public void passwordResetChangesServerPassword() throws Exception {
        String phone = newUser();
        ForgetPwdActivity forget = start(Robolectric.buildActivity(ForgetPwdActivity.class));
        type(forget, R.id.edit_phone, phone);
        type(forget, R.id.edit_code, "1234");
        type(forget, R.id.edit_pwd, "fresh22");
        forget.findViewById(R.id.btn_reset).performClick();
        assertTrue(waitFor(forget::isFinishing));
        assertEquals("000", loginCode(phone, "fresh22"));
        // The old password no longer succeeds.
        assertFalse("000".equals(loginCode(phone, "secret1")));
    }

    /** The profile shows the account; nickname, sex, city and avatar reach updateuser.jsp; logout clears the account with result 99. */
    @Test
    public void profileEditsReachServerAndLogoutClears() throws Exception {
        String phone = newUser();
        // Sets the profile on the server so that the profile screen has known values to show.
        post("updateuser.jsp", "userid", phone, "nickname", "Ann", "sex", "男", "city", "北京");
        logIn(phone);
        MyInfoActivity info = start(Robolectric.buildActivity(MyInfoActivity.class));
        // The profile fills in asynchronously, so the nickname is awaited before the other fields
        // are read.
        assertTrue(waitFor(() -> text(info, R.id.tv_nick).equals("Ann")));
        assertEquals(phone, text(info, R.id.tv_phone));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("北京", text(info, R.id.tv_area));

        info.findViewById(R.id.re_nick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        type(nick, R.id.edit_username, "Bea");
        nick.findViewById(R.id.tv_save).performClick();
        assertTrue(waitFor(() -> text(info, R.id.tv_nick).equals("Bea")));
        // Saving closes the nickname dialog.
        assertFalse(nick.isShowing());

        info.findViewById(R.id.re_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.re_female).performClick();
        // Choosing female shows the second selection mark once the update has gone through.
        assertTrue(waitFor(() -> sex.findViewById(R.id.iv_select2).getVisibility() == View.VISIBLE));
        sex.findViewById(R.id.iv_back).performClick();
        // The profile shows the new sex after the dialog is closed with its back button.
        assertEquals("女", text(info, R.id.tv_sex));

        info.findViewById(R.id.re_area).performClick();
        ShadowActivity.IntentForResult cityRequest = shadowOf(info).getNextStartedActivityForResult();
        SelectCityActivity select = start(Robolectric.buildActivity(SelectCityActivity.class, cityRequest.intent));
        ListView cities = select.findViewById(R.id.lv_city);
        // Taps row 4 of the city list; the wait below expects that row to be 广州.
        cities.performItemClick(null, 4, 4);
        // Robolectric does not return results by itself, so the picker's result is delivered to
        // the profile by hand.
        shadowOf(info).receiveResult(cityRequest.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(waitFor(() -> text(info, R.id.tv_area).equals("广州")));

        info.findViewById(R.id.re_changehead).performClick();
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Menu item 1 leads to a request whose answer carries a Bitmap under data, as a camera
        // capture does.
        menu.getChildAt(1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        // A tiny 8 by 8 bitmap is enough to go through the avatar upload.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The stored avatar becomes a URL under the server's upload folder once the upload
        // finishes.
        assertTrue(waitFor(() -> storedAccount().getHeadimgurl().startsWith(baseUrl + "/upload/")));

        JSONObject server = fans(phone);
        assertEquals("Bea", server.getString("nickname"));
        assertEquals("女", server.getString("sex"));
        assertEquals("广州", server.getString("city"));
        // The local account and the server agree on the avatar URL.
        assertEquals(server.getString("headimgurl"), storedAccount().getHeadimgurl());

        info.findViewById(R.id.btn_quit).performClick();
        assertNull(storedAccount());
        // Logout finishes the profile with result code 99.
        assertEquals(99, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    /** A wrong password shows the failure toast and stores no account. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = newUser();
        LoginActivity login = start(Robolectric.buildActivity(LoginActivity.class));
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The toast is awaited because the refusal comes back from the server asynchronously.
        assertTrue(waitFor(() -> "登陆失败，手机号或者密码错误。".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(storedAccount());
        // The login screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    /** An empty field stops login, registration and reset with its toast before any request. */
    @Test
    public void emptyFieldsAreRefusedWithoutRequest() throws Exception {
        String phone = newUser();
        LoginActivity login = start(Robolectric.buildActivity(LoginActivity.class));
        type(login, R.id.edit_username, phone);
        login.findViewById(R.id.btn_login).performClick();
        // The password field is left empty, and the refusal toast appears at once, without
        // waiting.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        RegActivity reg = start(Robolectric.buildActivity(RegActivity.class));
        String newPhone = freshPhone();
        type(reg, R.id.edit_phone, newPhone);
        type(reg, R.id.edit_pwd, "pass99");
        reg.findViewById(R.id.btn_reg).performClick();
        // Phone and password are given but no verification code.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        ForgetPwdActivity forget = start(Robolectric.buildActivity(ForgetPwdActivity.class));
        type(forget, R.id.edit_phone, phone);
        type(forget, R.id.edit_pwd, "fresh22");
        forget.findViewById(R.id.btn_reset).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Lets any pending work run, so a request that was wrongly sent would have had time to
        // show its own toast.
        settle();
        // Three toasts, one per refused form; any request reply would have added another.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(storedAccount());
        // Neither the registration nor the reset reached the server: the new phone cannot log in,
        // and the old password still works.
        assertFalse("000".equals(loginCode(newPhone, "pass99")));
        assertEquals("000", loginCode(phone, "secret1"));
    }

    /** A phone already registered is refused with the server's reason and the screen stays. */
    @Test
    public void takenPhoneIsRefusedAtRegistration() throws Exception {
        String phone = newUser();
        RegActivity reg = start(Robolectric.buildActivity(RegActivity.class));
        type(reg, R.id.edit_phone, phone);
        type(reg, R.id.edit_code, "1234");
        type(reg, R.id.edit_pwd, "other1");
        reg.findViewById(R.id.btn_reg).performClick();
        // The refusal reason comes from the server, so it is awaited.
        assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(reg.isFinishing());
        // The existing user's password is unchanged.
        assertEquals("000", loginCode(phone, "secret1"));
    }

    /** deleteList(getQueryAll) + update(Account.class) + insert leaves exactly the new account. */
    @Test
    public void replacingTheAccountLeavesOnlyTheNewOne() {
        DatabaseManager db = DatabaseManager.getInstance();
        for (String phone : new String[]{"13000000001", "13000000002"}) {
            Account old = new Account();
            old.setPhone(phone);
            db.insert(old);
        }
        Account account = new Account();
        account.setPhone("13000000003");
        // The same sequence a login runs: delete every stored Account, call update for the table,
        // then insert the new one.
        db.deleteList(db.getQueryAll(Account.class));
        db.update(Account.class);
        db.insert(account);
        // Both earlier rows are gone and only the inserted one remains.
        assertEquals(1, db.getQueryAll(Account.class).size());
        assertEquals("13000000003", storedAccount().getPhone());
    }

    /** The profile opened with no account stored asks to log in and closes. */
    @Test
    public void profileWithoutAccountAsksToLogIn() {
        // No account is stored in this test, so the profile refuses at once.
        MyInfoActivity info = start(Robolectric.buildActivity(MyInfoActivity.class));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
    }

    /** An album picture the media store cannot find says 数据错误 and uploads nothing. */
    @Test
    public void unknownAlbumPictureIsRefused() throws Exception {
        String phone = newUser();
        logIn(phone);
        MyInfoActivity info = start(Robolectric.buildActivity(MyInfoActivity.class));
        info.findViewById(R.id.re_changehead).performClick();
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Menu item 2 opens the album picker, an ACTION_PICK request.
        menu.getChildAt(2).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // An image id for which the test's media store has no row.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/4242")));
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        // Lets any upload that was wrongly started reach the server before its record is read.
        settle();
        // The server's record is unchanged, so nothing was uploaded.
        assertEquals("", fans(phone).getString("headimgurl"));
        assertFalse(info.isFinishing());
    }
}
