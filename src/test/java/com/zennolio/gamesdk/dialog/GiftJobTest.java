/*
 * Logs in a fresh own account through the login dialog before each test, then drives the gift,
 * coupon and pay dialogs from the float ball and from XxAPI.pay, checking rows, toasts, the
 * clipboard and the StubServer's requests. Views are found by id name across every window root,
 * newest first, so dialogs and popups are searched without knowing which is on top. List rows are
 * reached by scrolling them into view first. Setup copies the server settings and leave restores
 * them and destroys the activity; two extra gifts are added only once, guarded by a static flag.
 */
package com.zennolio.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Gifts, codes and coupons after an own-account login, from the float menu and the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {
    /**
     * Static so the two gifts are added for the first test only and not again before each later
     * one.
     */
    private static boolean giftsAdded;
    /**
     * A copy of the server settings taken before the changes below, put back in leave.
     */
    private final Map<String, String> settings = new HashMap<>();
    private StubServer server;
    private ActivityController<GameActivity> controller;
    private Activity game;

    @Before
    public void login() throws Exception {
        server = AppHost.server();
        settings.putAll(server.settings());
        // Notices off, latest_version_code at 0 and coupons on, so the start reaches the login
        // form and the coupon entries show.
        server.set("gamenotice", "0").set("notice_show", "0").set("latest_version_code", "0").set("coupon_open", "1");
        if (!giftsAdded) {
            // The last argument reads as stock: 9101 has one left, which the claim test takes, and
            // 9102 none, so its button shows sold out and disabled.
            server.addGift("9101", "限量礼包", "钻石x50", "", 1);
            server.addGift("9102", "已抢光礼包", "金币x100", "", 0);
            giftsAdded = true;
        }
        // A name from nanoTime mod 100000000, such as gift12345678, gives each test its own
        // account, so one test's claims do not mark gifts as claimed in another.
        String user = "gift" + System.nanoTime() % 100000000;
        server.createAccount(user, "pass123");
        // a new start is a new process: no ball nor login dialog kept from an earlier test's activity
        FloatView.getInstance().onDestroyFloatView();
        // Clears the user and the kept login dialog so the new activity shows the login form.
        XXSDK.getInstance().setUserNull();
        AppHost.setField(LoginControl.getInstance(), "loginDialog", null);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Waits up to 8 s for the account field; if the account-login switch is also shown, it is
        // clicked to be sure the account form is the one in use.
        assertTrue(AppHost.until(() -> view("xinxin_account_login_account") != null, 8000));
        if (view("xinxin_account_login") != null) {
            view("xinxin_account_login").performClick();
        }
        ((EditText) view("xinxin_account_login_account")).setText(user);
        ((EditText) view("xinxin_account_login_password")).setText("pass123");
        view("xinxin_btn_login_account").performClick();
        // The float ball must show before openFromMenu can click it.
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() != null && FloatView.getInstance().isShowing(), 8000));
    }

    @After
    public void leave() {
        // Destroying the activity takes its dialogs and windows with it before the next test.
        controller.pause().stop().destroy();
        server.settings().clear();
        server.settings().putAll(settings);
    }

    @Test
    public void claimShowsCodeCopiesItAndRefreshesBothLists() {
        openFromMenu("xinxin_rbtn_float_gif");
        ListView gifts = (ListView) view("xinxin_lv_gift_bag");
        // At least six rows, enough to hold the ids used here: 1001 to 1004, 9101 and 9102.
        assertTrue(AppHost.until(() -> gifts.getAdapter().getCount() >= 6, 3000));
        assertButton(giftRow(gifts, "1001"), "领取", true);
        assertButton(giftRow(gifts, "9102"), "已领完", false);
        // Claiming 9101 opens the code dialog; the code starts with the gift id and a dash.
        giftRow(gifts, "9101").findViewById(id("xinxin_btn_getgift")).performClick();
        assertTrue(AppHost.until(() -> view("xinxin_tv_giftcode") != null, 3000));
        String code = ((TextView) view("xinxin_tv_giftcode")).getText().toString();
        assertTrue(code, code.startsWith("9101-"));
        view("xinxin_getgiftcode_copy").performClick();
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // the last one is gone, yet this user's row reads claimed rather than sold out
        assertTrue(AppHost.until(() -> ((GiftDatas) gifts.getAdapter().getItem(position(gifts, "9101"))).getHad() == 1, 3000));
        assertButton(giftRow(gifts, "9101"), "已领取", false);

        // The second tab lists the user's codes: one row holding the new code, and clicking it
        // shows the code dialog again.
        view("xinxin_rb_select_case_number").performClick();
        AppHost.run(100);
        ListView mine = (ListView) view("xinxin_lv_number_case");
        assertTrue(AppHost.until(() -> mine.getAdapter().getCount() == 1, 3000));
        View row = row(mine, 0);
        assertTrue(AppHost.texts(row).contains(code));
        mine.performItemClick(row, 0, 0);
        AppHost.run(200);
        assertEquals(code, ((TextView) view("xinxin_tv_giftcode")).getText().toString());
    }

    @Test
    public void giftListComesBackWhenItsViewIsMadeAgain() {
        openFromMenu("xinxin_rbtn_float_gif");
        // The gift list fragment lives in the gift dialog's child fragment manager, under its own
        // tag.
        Fragment gifts = shown("xxGiftBagDialog").getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
        // the view goes and comes back while the fragment lives on, as on a back-stack return
        gifts.getFragmentManager().beginTransaction().detach(gifts).commitNow();
        gifts.getFragmentManager().beginTransaction().attach(gifts).commitNow();
        ListView list = (ListView) view("xinxin_lv_gift_bag");
        // The new list view must fill again, proving the data is loaded for the remade view.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() >= 6, 3000));
    }

    @Test
    public void rowOpensGiftDetails() {
        openFromMenu("xinxin_rbtn_float_gif");
        ListView gifts = (ListView) view("xinxin_lv_gift_bag");
        assertTrue(AppHost.until(() -> position(gifts, "1002") >= 0, 3000));
        int at = position(gifts, "1002");
        gifts.performItemClick(row(gifts, at), at, at);
        AppHost.run(200);
        // Texts are gathered from the root of the window holding the detail view, so the title,
        // name, content and how-to line are all read.
        List<String> shown = AppHost.texts(view("xinxin_tv_gift_name_detail").getRootView());
        assertTrue(shown.toString(), shown.containsAll(List.of("礼包详情", "绑定手机礼包", "钻石x200，体力x50")));
        assertTrue(shown.contains("进入游戏后在【设置-兑换码】中输入礼包码领取"));
    }

    @Test
    public void refusedClaimsLeadToBindingOrVerifying() {
        openFromMenu("xinxin_rbtn_float_gif");
        ListView gifts = (ListView) view("xinxin_lv_gift_bag");
        assertTrue(AppHost.until(() -> position(gifts, "1004") >= 0, 3000));

        // 1002 needs a bound phone and its tip's right button opens the binding dialog; 1003 needs
        // real-name and opens the authentication dialog.
        claimAndWaitForTip(gifts, "1002", "绑定手机后才能领取该礼包");
        view("xinxin_tv_dialog_right").performClick();
        AppHost.run(200);
        assertTrue(shown("XxBindingPhoneDialog") instanceof BindingPhoneDialog);

        claimAndWaitForTip(gifts, "1003", "实名认证后才能领取该礼包");
        view("xinxin_tv_dialog_right").performClick();
        AppHost.run(200);
        assertTrue(shown("xxAuthenticationDialog") instanceof AuthenticationDialog);

        // paying more has nowhere to go: one button that only closes the tip
        claimAndWaitForTip(gifts, "1004", "充值任意金额后即可领取该礼包");
        // No left button, and the right one only closes the tip; the row stays unclaimed with had
        // at 0.
        assertNull(view("xinxin_tv_dialog_lift"));
        view("xinxin_tv_dialog_right").performClick();
        AppHost.run(200);
        assertNull(shown("showTipDialog"));
        assertEquals(0, ((GiftDatas) gifts.getAdapter().getItem(position(gifts, "1004"))).getHad());
    }

    @Test
    public void expiredCouponIsClaimedAgainAndMovesToUnused() {
        openFromMenu("xinxin_rbtn_float_coupon");
        ListView unused = (ListView) view("rlv_notice");
        // Two unused coupons; no pay is pending, so their use button is hidden.
        assertTrue(AppHost.until(() -> unused.getAdapter().getCount() == 2, 3000));
        assertFalse(row(unused, 0).findViewById(id("tv_coupon_use")).isShown()); // nothing to pay: no "use"
        view("xinxin_rb_select_case_number").performClick();
        AppHost.run(100);
        ListView used = (ListView) view("rlv_notice");
        // The second tab has its own list view, holding the one expired coupon, which one_more 1
        // marks as claimable again.
        assertTrue(used != unused && used.getAdapter().getCount() == 1);
        CouponBean.DataBean.ListBean.InactiveBean expired = (CouponBean.DataBean.ListBean.InactiveBean) used.getAdapter().getItem(0);
        assertEquals(1, expired.getOne_more());
        row(used, 0).findViewById(id("tv_coupon_use")).performClick();
        assertTrue(AppHost.until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // Claiming again sends receiveCoupon with the expired code as old_coupon_code; the lists
        // then refresh to 0 used and 3 unused.
        assertEquals(expired.getCoupon_code(), server.lastRequest("receiveCoupon").param("old_coupon_code"));
        assertTrue(AppHost.until(() -> used.getAdapter().getCount() == 0 && unused.getAdapter().getCount() == 3, 3000));
    }

    @Test
    public void couponFromPayNeedsItsThresholdThenLowersThePrice() {
        XXPayParams params = new XXPayParams();
        params.setPrice(50);
        params.setProductId("p50");
        params.setProductName("钻石");
        params.setProductDesc("500钻石");
        params.setServerId("1");
        params.setServerName("一服");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        // A zero last-click time lets the pay call pass the fast-click check whatever was clicked
        // before.
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, params);
        assertTrue(AppHost.until(() -> view("ll_coupon") != null, 5000));
        // No old price is shown until a coupon is applied.
        assertNull(view("xinxin_tv_old_price"));
        view("ll_coupon").performClick();
        AppHost.run(100);
        ListView coupons = (ListView) view("rlv_notice");
        assertTrue(AppHost.until(() -> coupons.getAdapter().getCount() == 2, 3000));

        row(coupons, 1).findViewById(id("tv_coupon_use")).performClick(); // 10元, from 98元
        // 50 is below the 98 threshold, so only a toast appears and the coupon dialog stays.
        assertEquals("该代金券满98元可用", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("xxCouponDialog") != null);

        row(coupons, 0).findViewById(id("tv_coupon_use")).performClick(); // 5元, from 30元
        // 50 reaches the 30 threshold: the coupon applies, its dialog closes, the discount reads
        // -5.0, the price 50 - 5 = 45.0, and the old price shows.
        AppHost.run(200);
        assertNull(shown("xxCouponDialog"));
        assertEquals("-5.0", ((TextView) view("tv_coupon_price")).getText().toString());
        assertEquals("45.0", ((TextView) view("xinxin_tv_price")).getText().toString());
        assertTrue(view("xinxin_tv_old_price").isShown());
    }

    private void openFromMenu(String entry) {
        // Clicking the ball's image opens its menu; each run lets the menu and then the entry's
        // dialog show.
        FloatView.getInstance().getContentView().findViewById(id("img_floatwindows")).performClick();
        AppHost.run(100);
        view(entry).performClick();
        AppHost.run(300);
    }

    private void claimAndWaitForTip(ListView gifts, String hd, String tip) {
        giftRow(gifts, hd).findViewById(id("xinxin_btn_getgift")).performClick();
        // Waits until the tip dialog shows this gift's refusal text; the gift id is the failure
        // message.
        assertTrue(hd, AppHost.until(() -> view("xinxin_tv_dialog_content") != null
                && tip.equals(((TextView) view("xinxin_tv_dialog_content")).getText().toString()), 3000));
    }

    private Fragment shown(String tag) {
        Fragment f = game.getFragmentManager().findFragmentByTag(tag);
        // A fragment found but no longer added counts as not shown, so a closed dialog reads null.
        return f != null && f.isAdded() ? f : null;
    }

    private static void assertButton(View row, String text, boolean enabled) {
        TextView button = row.findViewById(id("xinxin_btn_getgift"));
        assertEquals(text, button.getText().toString());
        assertEquals(enabled, button.isEnabled());
    }

    private static int position(ListView list, String hd) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Linear search by gift id; -1 while the list lacks it, which the until checks treat
            // as not loaded yet.
            if (hd.equals(((GiftDatas) list.getAdapter().getItem(i)).getHd())) {
                return i;
            }
        }
        return -1;
    }

    private static View giftRow(ListView list, String hd) {
        return row(list, position(list, hd));
    }

    /** The row at a position, scrolled into view. */
    private static View row(ListView list, int position) {
        // A ListView keeps views only for visible rows, so the row is scrolled in, laid out by the
        // run, then taken by its offset from the first visible position.
        list.setSelection(position);
        AppHost.run(60);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int id(String name) {
        return XxUtils.addRInfo("id", name);
    }

    /** The shown view with this id name in the topmost window that has one (dialogs, popups), or null. */
    private static View view(String name) {
        // Roots are in the order their windows were added, so scanning from the end checks the
        // newest window first.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id(name));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, int id) {
        // Hidden views and their subtrees are skipped, so ids inside gone layouts or hidden
        // windows are never returned.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
