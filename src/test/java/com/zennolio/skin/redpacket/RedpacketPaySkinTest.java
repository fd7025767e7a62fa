/*
 * Exercises the redpacket skin's pay dialog, reached through XxAPI.pay after a new player
 * registers. The tests cover a WeChat QR payment found paid by polling, a coupon chosen on a red
 * packet page that lowers the price, the close tips that log the close, an activity result without
 * extras that causes another order query, and an Alipay payment the server reports unpaid. The pay
 * helper builds fixed params and returns the fragment tagged XxPayDialog, or null if it is not
 * shown within 8 seconds.
 */
package com.zennolio.skin.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.skin.SkinHost;
import com.zennolio.skin.redpacket.js.WebJs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedpacketPaySkinTest {

    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /** A new player orders through XxAPI.pay; ControlCenter.pay shows this skin's dialog. */
    private static Fragment pay(float price) {
        Activity a = SkinHost.newPlayer("registerdialog");
        XXPayParams params = new XXPayParams();
        params.setProductId("p1");
        params.setProductName("钻石");
        params.setProductDesc("钻石礼包");
        params.setPrice(price);
        params.setServerId("1");
        // Server and role names make the service name line, the server name in brackets then the
        // role name.
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setExtension("ext");
        // Resetting lastClickTime to 0 makes the fast-click check treat this pay call as a first
        // tap, not one right after the registration taps.
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(a, params);
        AppHost.until(() -> SkinHost.shown(a, "XxPayDialog") != null, 8000);
        return SkinHost.shown(a, "XxPayDialog");
    }

    /** The notice, then WeChat (no app: QR code) paid and found by Payquery: the dialog closes. */
    @Test
    public void weChatQrPaidClosesDialog() throws Exception {
        StubServer server = SkinHost.start("redpacket");
        Fragment pay = pay(6);
        assertTrue(pay instanceof XxPayDialog_redpacket);
        // The notice bar is shown and filled from the server's pmd setting once its request
        // returns.
        assertTrue(AppHost.until(() -> SkinHost.view(pay, "xinxin_ll_notify").getVisibility() == View.VISIBLE, 5000));
        assertEquals(server.settings().get("pmd"), SkinHost.text(pay, "xinxin_tv_notify"));
        assertEquals("【一区】勇者", SkinHost.text(pay, "xinxin_tv_service_name"));

        SkinHost.click(pay, "xinxin_ll_wxpay");
        // With no WeChat app installed, choosing WeChat shows a QR code and hides the method list;
        // the qr_htm request carries the order id.
        assertTrue(AppHost.until(() -> SkinHost.view(pay, "iv_qr").getVisibility() == View.VISIBLE, 5000));
        assertEquals("使用微信扫一扫，快速支付", SkinHost.text(pay, "tv_qr_pay_text"));
        assertEquals(View.GONE, SkinHost.view(pay, "ll_sel_pay").getVisibility());
        assertEquals(server.lastOrderId(), server.lastRequest("qr_htm").param("oi"));
        // After markPaid, advancing the main looper 5 seconds lets the order polling find the paid
        // order; the dialog is then removed with a success toast.
        server.markPaid();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppHost.until(() -> !pay.isAdded(), 5000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** The coupon page's getCashCoupon lowers the price; closing asks why (close tips), and giving up closes the dialog. */
    @Test
    public void couponPageThenCloseTips() throws Exception {
        StubServer server = SkinHost.start("redpacket");
        Fragment pay = pay(30);
        Activity a = pay.getActivity();
        SkinHost.click(pay, "ll_coupon_redpacket");
        Activity page = SkinHost.page(a);
        assertEquals("goCashCoupon()", SkinHost.jsMethod(page));
        ((WebJs) shadowOf(SkinHost.webView(page)).getJavascriptInterface("xxAndroidSDK")).getCashCoupon("CPN5", "5");
        AppHost.run(200);
        assertTrue(page.isFinishing());
        // Example: the price 30 less the coupon's 5 shows 25.0, with -5.0 on the coupon line.
        assertEquals("25.0", SkinHost.text(pay, "xinxin_tv_price"));
        assertEquals("-5.0", SkinHost.text(pay, "tv_coupon_price"));

        // Counts payCloseLog requests so the check after closing sees exactly one more, sent when
        // the player gives up in the close tips.
        int closes = server.requests("payCloseLog").size();
        SkinHost.click(pay, "xinxin_iv_close_dia");
        SkinHost.click(SkinHost.shown(a, "PayTipsDialog"), "tv_no_recharge");
        assertTrue(AppHost.until(() -> !pay.isAdded(), 3000));
        assertEquals(closes + 1, server.requests("payCloseLog").size());
    }

    /** WeChat chosen, then the game gets an activity result without extras: taken as a cancel, the order is queried. */
    @Test
    public void payResultWithoutExtrasQueriesOrder() throws Exception {
        StubServer server = SkinHost.start("redpacket");
        SkinHost.click(pay(6), "xinxin_ll_wxpay");
        // Choosing WeChat makes one Payquery; an empty result Intent is taken as a cancel and
        // causes a second.
        assertTrue(AppHost.until(() -> server.requests("Payquery").size() == 1, 5000));
        XxAPI.getInstance().onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        assertTrue(AppHost.until(() -> server.requests("Payquery").size() == 2, 3000));
    }

    /** Alipay with the app there: alipay_aop, the payer answers unpaid, Payquery too: fail tips, whose contact link opens the customer centre page. */
    @Test
    public void alipayUnpaidShowsFailTips() throws Exception {
        StubServer server = SkinHost.start("redpacket");
        // A PackageInfo for the Alipay package name, installed once the dialog shows, so the app
        // counts as present when Alipay is tapped.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        Fragment pay = pay(6);
        Activity a = pay.getActivity();
        shadowOf(a.getPackageManager()).installPackage(alipay);
        int queries = server.requests("Payquery").size();
        SkinHost.click(pay, "xinxin_ll_zfbpay");
        // The alipay_aop request carries the order id; the server answers unpaid, one more
        // Payquery follows, the pay dialog closes and the fail tips show.
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "PayFailTipsDialog") != null, 8000));
        assertEquals(server.lastOrderId(), server.lastRequest("alipay_aop").param("oi"));
        assertEquals(queries + 1, server.requests("Payquery").size());
        assertNull(SkinHost.shown(a, "XxPayDialog"));
        // The tips' contact link opens the red packet page with goCustomerCenter().
        SkinHost.click(SkinHost.shown(a, "PayFailTipsDialog"), "tv_tip");
        assertEquals("goCustomerCenter()", SkinHost.jsMethod(SkinHost.page(a)));
    }
}
