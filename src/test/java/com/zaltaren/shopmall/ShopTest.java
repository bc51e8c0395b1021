package com.zaltaren.shopmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Shared ground of the tests: the shop server replacement, waiting for answers, users and the stored account. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    private static final AtomicInteger users = new AtomicInteger();
    protected static String baseUrl;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        baseUrl = ShopServerProcess.baseUrl();
    }

    /** Destroys what a test started, so no activity stays on AppManager's stack or on EventBus. */
    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        AppManager.getAppManager().finishAllActivity();
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause();
        }
        return false;
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the requests in flight answer (1.5 s) and their callbacks run. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    /** Posts a form straight to the shop server replacement (test set-up and checks). */
    protected static String post(String path, String... namesAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl + "/" + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** A phone number no user has yet. */
    protected static String freshPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + users.incrementAndGet()) % 100000000);
    }

    /** Registers a new user with password "secret1" and returns the phone. */
    protected static String newUser() throws Exception {
        String phone = freshPhone();
        post("adduser.jsp", "userid", phone, "pwd", "secret1", "yzcode", "1234", "yqm", "");
        return phone;
    }

    /** Stores the user's account as a password login does, and returns it. */
    protected static Account logIn(String phone) throws Exception {
        JSONObject data = new JSONObject(post("checkpwdnew.jsp", "userid", phone, "pwd", "secret1")).getJSONObject("data");
        Account account = new Account();
        account.setPhone(phone);
        account.setSeqid(data.getInt("id"));
        account.setLevel(data.getInt("level"));
        account.setUserid_aes(data.getString("userid_aes"));
        account.setJifen(data.getInt("userscore"));
        DatabaseManager.getInstance().insert(account);
        return account;
    }

    /** The server's record of the user (fans.jsp). */
    protected static JSONObject fans(String phone) throws Exception {
        return new JSONObject(post("fans.jsp", "userid", phone, "hasewm", "0")).getJSONObject("data");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen's visible tab. */
    protected static Fragment shownTab(NewMainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    protected static Account storedAccount() {
        List<Account> accounts = DatabaseManager.getInstance().getQueryAll(Account.class);
        return accounts.isEmpty() ? null : accounts.get(0);
    }
}
