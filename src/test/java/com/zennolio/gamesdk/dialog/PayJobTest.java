/*
 * Robolectric tests that drive the SDK's pay flow inside a running game activity against a local
 * server whose flags pick the branches under test. Before each test, the setup resets the static
 * state that would otherwise leak between tests, starts the activity and swaps the game's static
 * callback for a wrapper. The wrapper forwards every call and appends each pay result code to a
 * shared list. Helpers find dialogs by fragment tag and views by resource name, click past the
 * double-click guard, and play the part of the system when a recharge page opens and returns. Each
 * test then checks the server's recorded requests and the order of the codes the game was given.
 */
package com.zennolio.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.melrozo.mobile.h5.WebJs;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.net.model.ExtensionBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.XxGetEventNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** Own-channel pay from the game activity: order, the pay dialogs, each way to pay, the result query and the close reasons. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    /**
     * Static so the anonymous callback stored in a static field can reach it, and cleared in each
     * setup, so a test sees only its own codes in the order they arrived; copy-on-write lets
     * polling reads run while codes are appended.
     */
    private static final List<Integer> results = new CopyOnWriteArrayList<>();
    private StubServer server;
    private ActivityController<GameActivity> controller;
    private Activity game;

    @Before
    public void startGame() throws Exception {
        server = AppHost.server();
        // Baseline flags; single tests override bps, ym_hb, sm_pay or pay_platform before ordering
        // to reach other branches.
        server.set("gamenotice", "0").set("notice_show", "0").set("bps", "0").set("ym_hb", "0").set("sm_pay", "0")
                .set("pay_platform", "").set("pay_do", "alipay_aop");
        // A static that survives between tests in the same JVM, so it is reset here; the
        // Alipay-app tests change it to "1" before logging in.
        XxBaseInfo.gChannelId = "67";
        AppHost.setStatic(DataUtil.class, "dataBean", null); // the login config is read once per process
        results.clear();
        server.requests().clear(); // a new process: no user nor requests kept from an earlier test
        XXSDK.getInstance().setUserNull();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // The field is read only after setup, because the wrapper forwards to whatever callback
        // the activity left there.
        Field f = XxConnectSDK.class.getDeclaredField("mSDKCallBack");
        f.setAccessible(true);
        XxSDKCallBack gameCallBack = (XxSDKCallBack) f.get(null);
        f.set(null, new XxSDKCallBack() { // what the game is told, recorded on the way
            public void onInitResult(int code) { gameCallBack.onInitResult(code); }
            public void onLoginResult(XxUser user) { gameCallBack.onLoginResult(user); }
            public void onLogoutResult(int code) { gameCallBack.onLogoutResult(code); }
            // Only pay results are recorded; the code is added before forwarding.
            public void onPayResult(int code) { results.add(code); gameCallBack.onPayResult(code); }
            public void onExitResult(boolean exit) { gameCallBack.onExitResult(exit); }
            public void onExtension(ExtensionBean bean) { gameCallBack.onExtension(bean); }
        });
        // Up to 10 s for the login dialog to show a usable button.
        assertTrue(AppHost.until(() -> loginButton() != null, 10000));
    }

    @After
    public void closeGame() {
        controller.pause().stop().destroy(); // its dialogs leave the event bus with it
    }

    /** Quick registration on a first start, the remembered account later. */
    private View loginButton() {
        View reg = find("xinxin_account_login_reg");
        // The registration view counts only while it is shown; a hidden one falls back to the
        // account login button.
        return reg != null && reg.isShown() ? reg : find("xinxin_btn_login_account");
    }

    /** Logs in through the login dialog. */
    private void login() {
        loginButton().performClick();
        // A login counts as done only once the user has a token and the loginInitConfig request
        // has gone out; the short run afterwards lets the UI that follows it settle.
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() != null && XXSDK.getInstance().getUser().getToken() != null
                && server.lastRequest("loginInitConfig") != null, 10000));
        AppHost.run(300);
    }

    private View find(String id) {
        // Returns null instead of throwing while no dialog is up, so it can be polled inside
        // AppHost.until.
        return AppHost.topDialog() == null ? null : AppHost.topDialog().findViewById(XxUtils.addRInfo("id", id));
    }

    private DialogFragment shown(String tag) {
        DialogFragment d = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        // A fragment that is still attached but whose dialog is gone or hidden counts as not
        // shown, so assertNull on a dismissed dialog holds even if the fragment lingers.
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    private static View view(DialogFragment d, String id) {
        return d.getDialog().findViewById(XxUtils.addRInfo("id", id));
    }

    /**
     * Only the price varies; the server and role names come back in the pay dialog as "【一区】勇士".
     */
    private static XXPayParams params(float price) {
        XXPayParams p = new XXPayParams();
        p.setPrice(price);
        p.setProductId("gem60");
        p.setProductName("60钻石");
        p.setProductDesc("");
        p.setRoleId("r1");
        p.setRoleName("勇士");
        p.setServerId("s1");
        p.setServerName("一区");
        p.setExtension("cp-1");
        return p;
    }

    /** Orders through XxAPI.pay and waits for the pay dialog under the tag ControlCenter gives it. */
    private DialogFragment order(float price) throws Exception {
        // Counting first lets the assertion below demand exactly one new get_oi request per order.
        int before = server.requests("get_oi").size();
        // Resetting the click time keeps the fast-click guard from dropping the pay call.
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, params(price));
        assertTrue(AppHost.until(() -> shown("xxPayDialog") != null, 10000));
        assertEquals(before + 1, server.requests("get_oi").size());
        return shown("xxPayDialog");
    }

    /** The close reason logged to PAY_CLOSE_LOG after the given count of logs. */
    private String closeLogged(int before) {
        // Waits for a log past the given count, checks that it belongs to the latest order and
        // returns its close_type_id.
        assertTrue(AppHost.until(() -> server.requests("payCloseLog").size() > before, 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("payCloseLog").param("order_id"));
        return server.lastRequest("payCloseLog").param("close_type_id");
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Marks the app as installed in the shadow package manager; the tests install apps before
        // ordering.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private static void click(View v) throws Exception {
        Field f = IsFastClickUtils.class.getDeclaredField("lastDoubleClickTimes"); // as after a pause past the double-click guard
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
        v.performClick();
    }

    /** The recharge page comes to the front. */
    private Activity openPage() {
        // The game is paused before the next activity comes up, as the system would do.
        controller.pause();
        return AppHost.startNext(game);
    }

    /** The page has closed: the game gets the result and comes back to the front. */
    private void backToGame(Intent page, int resultCode) {
        // The result is delivered before resuming, which is the order in which Android calls
        // onActivityResult and onResume.
        shadowOf(game).receiveResult(page, resultCode, null);
        controller.resume();
    }

    /**
     * An EventBus subscriber found through its onEvent method; it keeps each event name it
     * receives.
     */
    public static class Notices {
        final List<String> events = new CopyOnWriteArrayList<>();

        public void onEvent(XxGetEventNotify e) {
            events.add(e.getEvent());
        }
    }

    @Test
    public void webWaysEndInTheQuery() throws Exception {
        login();
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        DialogFragment pay = order(6);
        StubServer.Req oi = server.lastRequest("get_oi");
        // The float price 6 is sent formatted as "6.0".
        assertEquals("6.0", oi.param("oiM"));
        assertEquals("" + XXSDK.getInstance().getUser().getUserID(), oi.param("uri"));
        // Waits until the dialog shows the text of the server's "pmd" setting.
        assertTrue(AppHost.until(() -> AppHost.texts(pay.getDialog().getWindow().getDecorView()).contains(server.settings().get("pmd")), 10000));
        assertTrue(AppHost.texts(pay.getDialog().getWindow().getDecorView()).contains("【一区】勇士"));

        // WeChat web page, left with Back: the query finds it unpaid
        click(view(pay, "xinxin_ll_wxpay"));
        assertTrue(AppHost.until(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("w_htm").param("oi"));
        // The WeChat web way is started for a result with request code 123.
        assertEquals(123, shadowOf(game).peekNextStartedActivityForResult().requestCode);
        // get (unlike peek) consumes the started activity, so the Alipay part below sees only its
        // own.
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity web = openPage();
        assertTrue(web instanceof XxWebReActivity);
        WebView webView = web.findViewById(XxUtils.addRInfo("id", "xinxin_web_recharge"));
        assertEquals(page.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());
        Notices listener = new Notices();
        // Registered only around the Back press, so the list holds just what that press posts.
        EventBus.getDefault().register(listener);
        web.onBackPressed();
        EventBus.getDefault().unregister(listener);
        assertTrue(web.isFinishing());
        assertEquals("[close]", listener.events.toString());
        // A cancelled page leads to a Payquery for the same order; with the order unpaid the game
        // gets 11 and the fail tips replace the pay dialog.
        backToGame(page, Activity.RESULT_CANCELED);
        assertTrue(AppHost.until(() -> results.contains(11), 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("Payquery").param("oi"));
        assertNotNull(shown("PayFailTipsDialog"));
        assertNull(shown("xxPayDialog"));
        // Counted before the click so closeLogged waits for the log that tv_ok sends.
        int logs = server.requests("payCloseLog").size();
        click(view(shown("PayFailTipsDialog"), "tv_ok"));
        assertEquals("6", closeLogged(logs));

        // Alipay web page (own channel 67 pays Alipay on the web) that hands on to the Alipay app; paid meanwhile
        server.set("bps", "1");
        DialogFragment pay2 = order(12);
        click(view(pay2, "xinxin_ll_zfbpay"));
        assertTrue(AppHost.until(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("w_ym").param("oi"));
        page = shadowOf(game).getNextStartedActivityForResult().intent;
        web = openPage();
        webView = web.findViewById(XxUtils.addRInfo("id", "xinxin_web_recharge"));
        // The WebView client is called directly with an alipays: URL; the page must finish and
        // hand the URL on as an intent with that scheme.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067");
        assertTrue(web.isFinishing());
        assertEquals("alipays", shadowOf(web).getNextStartedActivity().getData().getScheme());
        // Marked paid before the game resumes, so the query that follows finds it paid and reports
        // 10.
        server.markPaid();
        backToGame(page, Activity.RESULT_OK);
        assertTrue(AppHost.until(() -> results.contains(10), 10000));
        assertEquals("[11, 10]", results.toString());
        assertNull(shown("xxPayDialog"));
        AppHost.run(300);
        // After the successful pay, the top dialog shows the bind-phone hint string.
        assertTrue(AppHost.texts(AppHost.topDialog().getWindow().getDecorView()).contains(game.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint"))));
    }

    @Test
    public void qrWayFromTheH5PagePollsUntilPaid() throws Exception {
        login();
        // The game's WebView is the first child of the content view, and its JavaScript bridge is
        // registered as "xinAnd".
        WebView webView = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        WebJs bridge = (WebJs) shadowOf(webView).getJavascriptInterface("xinAnd");
        IsFastClickUtils.lastClickTime = 0;
        // The JSON keys carry the same order fields as params(); ext "cp-2" is checked in the
        // get_oi request.
        bridge.pay("{\"srvri\":\"s1\",\"srvrN\":\"一区\",\"ext\":\"cp-2\",\"prdti\":\"gem60\",\"prdtN\":\"60钻石\","
                + "\"prdtD\":\"60钻石\",\"rli\":\"r1\",\"rlN\":\"勇士\",\"oiM\":\"6\"}");
        assertTrue(AppHost.until(() -> shown("xxPayDialog") != null, 10000));
        DialogFragment pay = shown("xxPayDialog");
        assertEquals("cp-2", server.lastRequest("get_oi").param("ext"));

        click(view(pay, "xinxin_ll_wxpay")); // no WeChat app: a QR code to scan
        assertTrue(AppHost.until(() -> view(pay, "ll_qr_pay").getVisibility() == View.VISIBLE, 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("qr_htm").param("oi"));
        assertTrue(((ImageView) view(pay, "iv_qr")).getDrawable() instanceof BitmapDrawable);
        assertEquals("使用微信扫一扫，快速支付", ((TextView) view(pay, "tv_qr_pay_text")).getText().toString());
        int queries = server.requests("Payquery").size();
        // idleFor advances the main looper clock by 10 s, so the scheduled polls fire without a
        // real wait; at least two Payquery requests must follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Not asserted itself; the assertion comes after the extra run.
        AppHost.until(() -> server.requests("Payquery").size() >= queries + 2, 10000);
        AppHost.run(300);
        assertTrue(server.requests("Payquery").size() >= queries + 2);
        assertTrue(results.isEmpty()); // unpaid ticks tell the game nothing
        assertNotNull(shown("xxPayDialog"));
        server.markPaid();
        // Five more seconds let the next poll see the paid order and report 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppHost.until(() -> results.contains(10), 10000));
        assertNull(shown("xxPayDialog"));
    }

    @Test
    public void alipayAppAnswersUnpaidAndTheQueryDecides() throws Exception {
        XxBaseInfo.gChannelId = "1"; // the Alipay app way is taken on channel 1
        login();
        install("com.eg.android.AlipayGphone");
        DialogFragment pay = order(6);
        click(view(pay, "xinxin_ll_zfbpay"));
        // Waits for the alipay_aop request that belongs to the current order, not to an earlier
        // one.
        assertTrue(AppHost.until(() -> server.lastRequest("alipay_aop") != null
                && server.lastOrderId().equals(server.lastRequest("alipay_aop").param("oi")), 10000));
        server.markPaid(); // paid in the Alipay app while the SDK's answer is still unpaid
        assertTrue(AppHost.until(() -> results.contains(10), 10000));
        assertEquals("[10]", results.toString());
        // The ali_switch request shows the app way was taken; the paid result comes from the
        // Payquery that follows.
        assertNotNull(server.lastRequest("ali_switch"));
        assertEquals(server.lastOrderId(), server.lastRequest("Payquery").param("oi"));
        assertNull(shown("xxPayDialog"));
    }

    @Test
    public void huabeiWayInItsOwnDialog() throws Exception {
        // With ym_hb on, the dialog under the same "xxPayDialog" tag is an HbPayDialog, which
        // shows the price as "金额：30.0元".
        server.set("ym_hb", "1");
        XxBaseInfo.gChannelId = "1";
        login();
        install("com.eg.android.AlipayGphone");
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, params(30));
        assertTrue(AppHost.until(() -> shown("xxPayDialog") != null, 10000));
        DialogFragment pay = shown("xxPayDialog");
        assertTrue(pay instanceof HbPayDialog);
        assertEquals("金额：30.0元", ((TextView) view(pay, "xinxin_tv_price")).getText().toString());
        assertTrue(AppHost.texts(pay.getDialog().getWindow().getDecorView()).contains("勇士"));
        ((RadioButton) view(pay, "rb_hb")).setChecked(true);
        click(view(pay, "xinxin_btn_pay"));
        assertTrue(AppHost.until(() -> results.size() > 0, 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("Payquery").param("oi"));
        assertEquals(server.lastOrderId(), server.lastRequest("hb_aop_ym").param("oi"));
        // Only one code reaches the game even though both the app answer and the query were
        // unpaid.
        assertEquals("[11]", results.toString()); // the Alipay stand-in answers unpaid, and so does the query
        assertNotNull(shown("PayFailTipsDialog"));
    }

    @Test
    public void orderRules() throws Exception {
        int orders = server.requests("get_oi").size(), pays = server.requests("lyZt_pay").size();
        // Without a user, the call only toasts; the get_oi count is unchanged even after the login
        // below, so login itself orders nothing.
        XxAPI.getInstance().pay(game, params(6)); // not logged in
        assertEquals("用户未登录，请重新登录", ShadowToast.getTextOfLatestToast());
        login();
        assertEquals(orders, server.requests("get_oi").size());

        IsFastClickUtils.lastClickTime = 0;
        // A price of 0 is refused by the server: the game gets 39, a toast shows the server's
        // message, sdkErrorLog is sent and lyZt_pay is never called.
        XxAPI.getInstance().pay(game, params(0)); // the server refuses the order
        assertTrue(AppHost.until(() -> results.contains(39), 10000));
        AppHost.run(300);
        assertEquals("下单失败，请重试:订单金额错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastRequest("sdkErrorLog"));
        assertEquals(pays, server.requests("lyZt_pay").size());

        server.set("sm_pay", "1"); // anti-addiction: the tip instead of paying
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, params(6));
        assertTrue(AppHost.until(() -> shown("showPreventIndulgenceTipsDialog") != null, 10000));
        // The anti-addiction tip still costs a get_oi order but no lyZt_pay.
        assertEquals(pays, server.requests("lyZt_pay").size());
        server.set("sm_pay", "0");

        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, params(6));
        // The second call comes while the first order is in flight and only toasts.
        IsFastClickUtils.lastClickTime = 0; // a second pay while the order is in flight
        XxAPI.getInstance().pay(game, params(6));
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.until(() -> shown("xxPayDialog") != null, 10000));
        // Three get_oi requests in all: the zero-price order, the anti-addiction one and the first
        // of this pair; the duplicate adds none.
        assertEquals(orders + 3, server.requests("get_oi").size());
        // Only the refused order produced a code; the tip and the open dialog gave none.
        assertEquals("[39]", results.toString());
    }

    @Test
    public void closeReasonsAndPayPlatforms() throws Exception {
        login();
        server.set("pay_platform", "2"); // WeChat only
        DialogFragment pay = order(6);
        assertEquals(View.GONE, view(pay, "xinxin_ll_zfbpay").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "xinxin_ll_wxpay").getVisibility());
        click(view(pay, "xinxin_iv_close_dia"));
        assertTrue(AppHost.until(() -> shown("PayTipsDialog") != null, 10000));
        // Every close log below is counted from this base: +1 after the second close, +2 after the
        // third.
        int logs = server.requests("payCloseLog").size();
        click(view(shown("PayTipsDialog"), "tv_return")); // 4: back to paying
        assertEquals("4", closeLogged(logs));
        assertNotNull(shown("xxPayDialog"));
        assertTrue(results.isEmpty());
        // The same pay dialog is still open after "return", so its close button is used again.
        click(view(pay, "xinxin_iv_close_dia"));
        assertTrue(AppHost.until(() -> shown("PayTipsDialog") != null, 10000));
        click(view(shown("PayTipsDialog"), "tv_no_normal")); // 1: can't pay, customer service opens
        assertEquals("1", closeLogged(logs + 1));
        // A close through tv_no_normal reports 33 to the game, while tv_return reported nothing.
        assertEquals("[33]", results.toString());
        assertNull(shown("xxPayDialog"));
        assertTrue(AppHost.until(() -> shown("xxContactCustomerServicesDialog") != null, 10000));
        shown("xxContactCustomerServicesDialog").dismiss();

        server.set("pay_platform", "3"); // Alipay only; Back on the dialog asks too
        DialogFragment pay2 = order(6);
        assertEquals(View.GONE, view(pay2, "xinxin_ll_wxpay").getVisibility());
        // The Back key sent to the dialog opens the same tips as the close button.
        pay2.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.until(() -> shown("PayTipsDialog") != null, 10000));
        click(view(shown("PayTipsDialog"), "tv_place_order")); // 2: order placed
        assertEquals("2", closeLogged(logs + 2));
        assertEquals("[33, 33]", results.toString());
        assertNull(shown("xxPayDialog"));

        // With pay_platform 4 and no Alipay app, the Alipay way only toasts and sends no qr_ym
        // request.
        server.set("pay_platform", "4"); // no QR way for Alipay
        int qr = server.requests("qr_ym").size();
        DialogFragment pay3 = order(6);
        click(view(pay3, "xinxin_ll_zfbpay"));
        assertEquals("您的手机没有安装支付宝", ShadowToast.getTextOfLatestToast());
        AppHost.run(300);
        assertEquals(qr, server.requests("qr_ym").size());

        // a pay app started by the game answers through the game's onActivityResult
        XxAPI.getInstance().onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        AppHost.run(300);
        assertEquals("[33, 33, 10]", results.toString());
        assertNull(shown("xxPayDialog"));
    }

    @Test
    public void couponLowersThePriceOfAnUnpaidQrOrder() throws Exception {
        login();
        DialogFragment pay = order(30);
        click(view(pay, "ll_coupon"));
        // Waits until the coupon list holds both coupons.
        assertTrue(AppHost.until(() -> shown("xxCouponDialog") != null
                && ((ListView) view(shown("xxCouponDialog"), "rlv_notice")).getCount() == 2, 10000));
        ListView list = (ListView) view(shown("xxCouponDialog"), "rlv_notice");
        // The ListView creates child views only after measure and layout; without them getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // The list shows the 5 coupon at position 0 and the 10 coupon at position 1.
        View ten = list.getChildAt(1), five = list.getChildAt(0);
        // The 30 order is under the 10 coupon's 98 threshold, so only a toast follows and the
        // dialog stays open.
        ten.findViewById(XxUtils.addRInfo("id", "tv_coupon_use")).performClick(); // 10元 needs 98元
        assertEquals("该代金券满98元可用", ShadowToast.getTextOfLatestToast());
        five.findViewById(XxUtils.addRInfo("id", "tv_coupon_use")).performClick();
        AppHost.run(300);
        assertNull(shown("xxCouponDialog"));
        // 30 − 5 = 25: the price label reads "25.0" and the coupon label "-5.0".
        assertEquals("25.0", ((TextView) view(pay, "xinxin_tv_price")).getText().toString());
        assertEquals("-5.0", ((TextView) view(pay, "tv_coupon_price")).getText().toString());
        click(view(pay, "xinxin_ll_wxpay"));
        assertTrue(AppHost.until(() -> server.lastRequest("qr_htm") != null, 10000));
        // The coupon travels to qr_htm in the 10-character cpc parameter.
        String code = server.lastRequest("qr_htm").param("cpc");
        assertTrue(code.length() == 10);
        assertEquals("金额：25.0元", ((TextView) view(pay, "tv_qr_price")).getText().toString());
        int tick = 0;
        // Each tick advances the clock 5 s, for at most 26 ticks (130 s); a result before tick 24
        // (120 s) fails the check below, and the unpaid end reports 11 with the fail tips.
        for (; tick < 26 && results.isEmpty(); tick++) { // never paid: the poll gives up after 2 minutes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            AppHost.run(100);
        }
        assertTrue("gave up after " + tick * 5 + " s", tick >= 24);
        assertTrue(AppHost.until(() -> shown("PayFailTipsDialog") != null, 10000));
        assertEquals("[11]", results.toString());
    }
}
