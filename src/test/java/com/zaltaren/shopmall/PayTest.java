/*
 * Drives the three pay screens under Robolectric against the local shop server, setting payment
 * results through static fields that the WeChat and Alipay classes read:
 * WXAPIFactory.payResultForTests and PayTask.resultStatusForTests. A typical test logs a user in,
 * opens a screen with open, picks a pay type, taps the charge button and then checks toasts,
 * dialogs, started intents, broadcasts and the stored account's points. A WeChat payment takes two
 * steps: the screen starts WXPayEntryActivity, and payByWeChat starts that activity itself so its
 * answer reaches the screen. The static results must be set before the tap, and resetBilling puts
 * them back to unpaid after every test.
 */
package com.zaltaren.shopmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

public class PayTest extends ShopTest {
    /**
     * The order matters: alipayResultThroughEachScreen matches each entry by index to its success
     * message in paid.
     */
    private static final List<Class<? extends BaseActivity>> SCREENS =
            Arrays.asList(JifenRechargeActivity.class, RechargeActivity.class, PayActivity.class);

    @After
    public void resetBilling() {
        // These results are static, so a success set by one test would otherwise carry into the
        // next; as the tests below use them, -2 is the unpaid WeChat answer and "6001" the unpaid
        // Alipay status.
        WXAPIFactory.payResultForTests = -2;
        PayTask.resultStatusForTests = "6001";
    }

    /** Opens a pay screen (Pay with an order) and waits for the recharge screens' plans. */
    private BaseActivity open(Class<? extends BaseActivity> screen) {
        // Only PayActivity shows the order number and fee, as its order lines; the recharge
        // screens get the same intent, but their tests do not check these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ordernum", "A1001").putExtra("fee", "9.90");
        ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(screen, intent);
        BaseActivity activity = start(controller);
        // A recharge screen fills its total only after the plan list answers, so the wait ends
        // once the total starts with 总计; PayActivity has no plan list and passes at once.
        assertTrue(screen == PayActivity.class || waitFor(() -> text(activity, R.id.tv_totalmoney).startsWith("总计")));
        return activity;
    }

    /** Picks WeChat (0) or Alipay (1) as the screen offers it: the server's pay-type list, else the radio buttons. */
    private static void pickPayType(Activity screen, int type) {
        ListView types = screen.findViewById(R.id.lv_paytype);
        // An empty list means the server's pay-type list did not fill it, so the radio buttons are
        // used instead; the item's position and id both equal the type, so 0 is the first row.
        if (types.getCount() > 0) {
            types.performItemClick(null, type, type);
        } else {
            screen.findViewById(type == 0 ? R.id.radio_weixin : R.id.radio_alipay).performClick();
        }
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand back the intent, because a lambda cannot assign
        // a local variable; getNextStartedActivity removes the intent it returns, so each call
        // sees the next start.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    /** Taps pay, checks that the apppay order answered and WeChat was asked to pay, and runs WeChat's answer. */
    private Activity payByWeChat(Activity screen) {
        screen.findViewById(R.id.btn_charge).performClick();
        // The screen first places its order with the server, so this waits until the order's
        // answer makes it start WeChat's pay activity.
        Intent wechat = nextStarted(screen);
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // Starting WXPayEntryActivity with the screen's intent runs its handling of
        // WXAPIFactory.payResultForTests, so that value must be set before this call; the activity
        // is returned so callers can check that it finished.
        return start(Robolectric.buildActivity(WXPayEntryActivity.class, wechat));
    }

    private static void confirm(String message) {
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // The message has to match exactly; the positive button runs the screen's follow-up, such
        // as finishing or opening the user centre.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A user whose points the server has raised since the login, so a refresh shows as jifen 1. */
    private static void logInWithNewPoints() throws Exception {
        Account account = logIn(newUser());
        // fenxiang.jsp raises the user's points on the server only, while the stored account keeps
        // the points read at login; a stored jifen of 1 later shows that the screen refreshed the
        // account, and 0 shows that it did not.
        post("fenxiang.jsp", "userid", account.getUserid_aes());
    }

    /** Points recharge loads its plans (recommended one preselected), pays the picked plan by WeChat, refreshes and returns RESULT_OK. */
    @Test
    public void pointsRechargePaysByWeChat() throws Exception {
        logInWithNewPoints();
        JifenRechargeActivity screen = (JifenRechargeActivity) open(JifenRechargeActivity.class);
        ListView plans = screen.findViewById(R.id.lv_charge);
        // Three plans are listed; the total of 100.00 before any click comes from the preselected
        // recommended plan, and clicking row 0 switches it to the first plan's 50.00.
        assertEquals(3, plans.getCount());
        TextView first = plans.getAdapter().getView(0, null, plans).findViewById(R.id.tv_member);
        assertEquals("充值50元广告费", first.getText().toString());
        assertEquals("总计100.00元", text(screen, R.id.tv_totalmoney));
        plans.performItemClick(null, 0, 0);
        assertEquals("总计50.00元", text(screen, R.id.tv_totalmoney));
        pickPayType(screen, 0);
        // 0 is the paid answer, and it is set before payByWeChat because WXPayEntryActivity reads
        // it when it starts.
        WXAPIFactory.payResultForTests = 0;
        payByWeChat(screen);
        confirm("支付成功，如未及时到账，请到个人中心隔一两分钟下拉刷新查看最新状态！");
        // The screen finishes only after the dialog has been confirmed and the looper has run,
        // hence the wait.
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 1 instead of the 0 stored at login shows that the account was refreshed after payment.
        assertEquals(1, storedAccount().getJifen());
    }

    /** Membership recharge shows the level and plans, pays the picked plan by Alipay, refreshes and returns RESULT_OK. */
    @Test
    public void membershipRechargePaysByAlipay() throws Exception {
        logInWithNewPoints();
        RechargeActivity screen = (RechargeActivity) open(RechargeActivity.class);
        assertEquals("升级为代理商/合伙人", text(screen, R.id.tv_title));
        assertEquals("您当前为：普通用户", text(screen, R.id.tv_userstatus));
        // 99.00 is the preselected plan's total, and clicking row 1 raises it to 299.00.
        assertEquals("总计99.00元", text(screen, R.id.tv_totalmoney));
        ((ListView) screen.findViewById(R.id.lv_charge)).performItemClick(null, 1, 1);
        assertEquals("总计299.00元", text(screen, R.id.tv_totalmoney));
        pickPayType(screen, 1);
        // Alipay runs without an activity of its own: PayTask reads this status when the charge
        // button is tapped, and "9000" is the paid status.
        PayTask.resultStatusForTests = "9000";
        screen.findViewById(R.id.btn_charge).performClick();
        confirm("恭喜您支付成功，如未开通成功，请到个人中心下拉刷新查看最新状态！");
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, storedAccount().getJifen());
    }

    /** Order payment shows the order, pays by WeChat, refreshes the account and opens the user centre. */
    @Test
    public void orderPaymentPaysByWeChat() throws Exception {
        logInWithNewPoints();
        PayActivity screen = (PayActivity) open(PayActivity.class);
        assertEquals("收银台", text(screen, R.id.tv_title));
        assertEquals("订单编号：A1001", text(screen, R.id.tv_userstatus));
        assertEquals("订单金额：9.90元", text(screen, R.id.tv_fee));
        pickPayType(screen, 1);
        // Choosing Alipay and then WeChat checks that a later choice replaces an earlier one.
        pickPayType(screen, 0);
        WXAPIFactory.payResultForTests = 0;
        payByWeChat(screen);
        confirm("恭喜您，支付成功。");
        // After the dialog is confirmed, the screen opens NewMainActivity on the user centre page
        // and finishes itself.
        Intent main = nextStarted(screen);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("app_usercenter", main.getStringExtra("url"));
        assertTrue(screen.isFinishing());
        assertEquals(1, storedAccount().getJifen());
    }

    /** Each screen's Alipay handler reads PayResult: unpaid 6001 toasts 支付失败 and changes nothing, 9000 shows the success dialog. */
    @Test
    public void alipayResultThroughEachScreen() throws Exception {
        logInWithNewPoints();
        // The success messages are listed in the same order as SCREENS.
        String[] paid = {"支付成功，如未及时到账，请到个人中心隔一两分钟下拉刷新查看最新状态！",
                "恭喜您支付成功，如未开通成功，请到个人中心下拉刷新查看最新状态！", "恭喜您，支付成功。"};
        for (int i = 0; i < SCREENS.size(); i++) {
            // Toasts and dialogs from the previous screen are cleared so they cannot satisfy this
            // screen's checks.
            ShadowToast.reset();
            ShadowAlertDialog.reset();
            PayTask.resultStatusForTests = "6001";
            BaseActivity screen = open(SCREENS.get(i));
            pickPayType(screen, 1);
            screen.findViewById(R.id.btn_charge).performClick();
            assertTrue(waitFor(() -> ShadowToast.showedToast("支付失败")));
            // settle gives late callbacks of the failed payment time to run before the checks that
            // no dialog, finish or change of points followed.
            settle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(screen.isFinishing());
            assertEquals(0, storedAccount().getJifen());
            PayTask.resultStatusForTests = "9000";
            // The same screen is paid again with the paid status, and destroyStarted then closes
            // it before the next screen opens.
            screen.findViewById(R.id.btn_charge).performClick();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals(paid[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            destroyStarted();
        }
    }

    /** WeChat unpaid (-2) broadcasts nothing and leaves screen and account; wxretry (-1) makes each screen order and pay again. */
    @Test
    public void weChatUnpaidAndRetryOnEachScreen() throws Exception {
        logInWithNewPoints();
        for (Class<? extends BaseActivity> type : SCREENS) {
            // Broadcasts are cleared for each screen, so the isEmpty check and get(0) below see
            // only this screen's broadcasts.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            ShadowAlertDialog.reset();
            WXAPIFactory.payResultForTests = -2;
            BaseActivity screen = open(type);
            Activity wechat = payByWeChat(screen);
            settle();
            assertTrue(wechat.isFinishing());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(screen.isFinishing());
            assertEquals(0, storedAccount().getJifen());
            // With -1, WXPayEntryActivity broadcasts wxretry; the screen then orders again and
            // starts WeChat once more, which nextStarted sees as the second start after the one
            // payByWeChat consumed.
            WXAPIFactory.payResultForTests = -1;
            payByWeChat(screen);
            assertEquals("wxretry", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
            assertEquals(WXPayEntryActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
            destroyStarted();
        }
    }

    /** An order the server refuses (unknown user) toasts the server's reason and starts no payment. */
    @Test
    public void refusedOrderShowsReason() throws Exception {
        // The stored account has a phone but no login data such as userid_aes, so the server does
        // not know the user and answers with its reason 用户不存在.
        Account stranger = new Account();
        stranger.setPhone("10000000000");
        DatabaseManager.getInstance().insert(stranger);
        for (Class<? extends BaseActivity> type : SCREENS) {
            ShadowToast.reset();
            BaseActivity screen = open(type);
            screen.findViewById(R.id.btn_charge).performClick();
            assertTrue(waitFor(() -> ShadowToast.showedToast("用户不存在")));
            assertNull(shadowOf(screen).getNextStartedActivity());
            destroyStarted();
        }
    }

    /** With no account stored, pay asks to log in and orders nothing; membership's privilege page opens without a userid. */
    @Test
    public void payWithoutAccountAsksToLogIn() throws Exception {
        for (Class<? extends BaseActivity> type : SCREENS) {
            BaseActivity screen = open(type);
            screen.findViewById(R.id.btn_charge).performClick();
            // The toast is checked straight after the click without waiting, so the login check
            // comes before any request; settle then makes sure no late start follows.
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            settle();
            assertNull(shadowOf(screen).getNextStartedActivity());
            // Only RechargeActivity has btn_tq; with no account, the privilege page URL ends in an
            // empty userid.
            if (screen instanceof RechargeActivity) {
                screen.findViewById(R.id.btn_tq).performClick();
                assertEquals(baseUrl + "/tequan.jsp?userid=", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
            }
            destroyStarted();
        }
    }

    /** When the plan list request fails, charge asks for a plan and orders nothing. */
    @Test
    public void chargeAfterPlanListFailedAsksForPlan() throws Exception {
        // The account only has to get charge past the login check; the test never raises its
        // points.
        logIn(newUser());
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        CountDownLatch hold = new CountDownLatch(1);
        // With one request allowed at a time, the held call below takes the only slot, and every
        // plan list request the screens send waits in the queue.
        dispatcher.setMaxRequests(1);
        try {
            // a call whose answer is held keeps the screens' plan list requests waiting until they are cancelled
            OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(baseUrl + "/domain.jsp").build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Blocks OkHttp's worker thread until hold is counted down, which keeps
                        // the slot busy; InterruptedException is wrapped because onResponse may
                        // throw only IOException.
                        hold.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    response.close();
                }
            });
            // Both recharge screens are built without extras; their plan list requests queue
            // behind the held call.
            List<BaseActivity> screens = Arrays.asList(start(Robolectric.buildActivity(JifenRechargeActivity.class)),
                    start(Robolectric.buildActivity(RechargeActivity.class)));
            // Cancelling fails every queued plan list request, so each screen gets its failure
            // answer; the held call is released only after that.
            dispatcher.cancelAll();
            hold.countDown();
            // The checks start only once the dispatcher is empty, so no request from this test is
            // still running.
            assertTrue(waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0));
            for (BaseActivity screen : screens) {
                // A failed list leaves the adapter unset and shows the toast 服务器连接异常.
                assertTrue(waitFor(() -> ((ListView) screen.findViewById(R.id.lv_charge)).getAdapter() == null && ShadowToast.showedToast("服务器连接异常")));
                screen.findViewById(R.id.btn_charge).performClick();
                // With no plan loaded, charge stops at the plan check, whose toast appears
                // straight after the click.
                assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast());
                settle();
                assertNull(shadowOf(screen).getNextStartedActivity());
            }
        } finally {
            // A second countDown does nothing once the count is zero, and it frees the held worker
            // if an assertion failed before the release above.
            hold.countDown();
            // 64 is OkHttp's default limit; it is restored so that later tests on the shared
            // client are not limited to one request.
            dispatcher.setMaxRequests(64);
        }
    }
}
