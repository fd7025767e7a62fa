/*
 * Exercises the account dialogs after an AccountHost login: the account centre opened from the
 * float menu and the dialogs behind its entries, the customer-service dialog and the
 * anti-addiction tip. Some tests pass name/value pairs to AccountHost.login that turn on server
 * behaviour, and AccountHost.restore in tearDown undoes the state. The code helper reads the SMS
 * code the StubServer kept for a phone, so binding, real-name, upgrade and deletion can be
 * finished end to end. Logout shows as XXSDK's user turning null and the centre fragment no longer
 * being added.
 */
package com.zennolio.gamesdk.dialog;

import static com.zennolio.gamesdk.AccountHost.click;
import static com.zennolio.gamesdk.AccountHost.find;
import static com.zennolio.gamesdk.AccountHost.shows;
import static com.zennolio.gamesdk.AccountHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.AccountHost;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The account dialogs: the account centre from the float menu (its entries, the dialogs they open, the events that refresh
 * it), customer service, and the anti-addiction tip after login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogJobTest {
    /**
     * Fragment tag of the anti-addiction tip dialog, checked with AccountHost.shows.
     */
    private static final String TIP = "showPreventIndulgenceTipsDialog";
    /**
     * Set by open or directly by a test, so gone() and the isAdded checks read that very centre.
     */
    private AccountDialog centre;

    @After
    public void tearDown() throws Exception {
        AccountHost.restore();
    }

    private AccountDialog open(Activity game) {
        AccountHost.menu("xinxin_rbtn_float_account");
        // The menu entry adds the centre as a fragment; it is fetched back by its tag to reach its
        // dialog and its added state.
        centre = (AccountDialog) AccountHost.fragment(game, "xxUserCenterDialog");
        return centre;
    }

    private boolean gone(String id) {
        // Looks in the centre's own dialog rather than the top one, so its rows can be checked
        // while another dialog is on top.
        return find(centre.getDialog(), id).getVisibility() == View.GONE;
    }

    private static boolean toast(String text) {
        return AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    private static int shown(String id) {
        return find(AppHost.topDialog(), id).getVisibility();
    }

    private static Intent next(Activity game) {
        return shadowOf(game).getNextStartedActivity();
    }

    /** Asks for a code to that phone from the top dialog and types it in. */
    private static void code(StubServer s, String phone, String button, String field) {
        click(button);
        // Polls the server until it holds a code for this phone; the short run lets the reply
        // reach the dialog before the code is typed.
        assertTrue(AppHost.until(() -> s.phoneCode(phone) != null, 3000));
        AppHost.run(100);
        type(field, s.phoneCode(phone));
    }

    private static void bindPhone(StubServer s, String phone) {
        type("xinxin_account_phone", phone);
        code(s, phone, "xinxin_btn_get_code", "xinxin_et_input_code");
        click("xinxin_btn_bind_phone");
    }

    @Test
    public void changePasswordChecksItsFieldsThenLogsOut() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        open(game);
        click("xinxin_change_psd");
        // Submit with empty fields toasts first; then mismatched new passwords toast; only
        // matching ones reach the server.
        click("xinxin_btn_login_account");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type("xinxin_old_psd", "wrongpass");
        type("xinxin_new_psd", "newpass1");
        type("xinxin_again_new_psd", "newpass2");
        click("xinxin_btn_login_account");
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        type("xinxin_again_new_psd", "newpass1");
        click("xinxin_btn_login_account");
        // A wrong old password is refused by the server and the user stays logged in.
        assertTrue(toast("原密码错误"));
        assertNotNull(XXSDK.getInstance().getUser());
        type("xinxin_old_psd", AccountHost.pwd);
        AppHost.run(300);
        click("xinxin_btn_login_account");
        // The right old password changes it and logs out, which also closes the centre.
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        assertFalse(centre.isAdded());
        // The server received the typed new password in newpwd.
        assertEquals("newpass1", s.lastRequest("password").param("newpwd"));
        assertTrue(AppHost.until(() -> shows(game, "logindialog"), 3000)); // the game logs in again
    }

    @Test
    public void bindingAndRealNameRefreshTheCentreAndUpgradeLogsOut() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        open(game);
        click("xinxin_tv_account_upgrade");
        // Upgrading before a phone is bound shows a tip dialog whose right button opens the
        // binding form.
        assertTrue(AppHost.until(() -> shows(game, "showTipDialog"), 3000)); // 请绑定后再进行账号升级
        click("xinxin_tv_dialog_right");
        bindPhone(s, "13700137000");
        // The centre refreshes after binding and hides its binding row; the real-name entry is
        // then done with an adult's ID.
        assertTrue(AppHost.until(() -> gone("xinxin_tv_binding_phone"), 3000));
        click("xinxin_tv_registration");
        type("xinxin_et_authentication", "王五");
        type("xinxin_et_input_id", "11010119900101123X");
        click("xinxin_btn_submit");
        assertTrue(AppHost.until(() -> gone("xinxin_tv_registration"), 3000));
        // The server marks the account adult with 1 after that real-name.
        assertEquals(1, s.account(AccountHost.uname).get("adult"));

        click("xinxin_tv_account_upgrade");
        assertTrue(AppHost.until(() -> shows(game, "xxAccountUpgradeDialog"), 3000));
        // The new name is player_ plus the logged-in name without its first two characters.
        String name = "player_" + AccountHost.uname.substring(2);
        type("xinxin_account_input_account", name);
        type("xinxin_et_ungraccount_password", "upgraded1");
        code(s, "13700137000", "xinxin_btn_getverificationcode", "xinxin_verificationcode_input");
        AppHost.run(500); // the button ignores a second click within 0.5 s
        click("xinxin_btn_upgrade_account");
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        assertFalse(centre.isAdded());
        // The upgrade logged out, closed the centre and made an account with the new name on the
        // server.
        assertTrue(s.hasAccount(name));
    }

    @Test
    public void realNameWithPhoneWhenAskedAndLogoutInTheSkinsThatShowIt() throws Exception {
        // With setFcmPhone on, the real-name dialog also asks for a phone and its code.
        Activity game = AccountHost.login("setFcmPhone", "1");
        StubServer s = AppHost.server();
        XxBaseInfo.gXinxinLogo = "ecy";
        open(game);
        click("xinxin_tv_registration");
        type("xinxin_et_authentication", "赵六");
        type("xinxin_et_input_id", "110101201001011234");
        click("xinxin_btn_submit");
        // Submitting without a phone toasts and sends nothing.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type("xinxin_account_phone", "13600136000");
        code(s, "13600136000", "xinxin_btn_get_code", "xinxin_et_input_code");
        click("xinxin_btn_submit");
        assertTrue(AppHost.until(() -> gone("xinxin_tv_registration") && gone("xinxin_tv_binding_phone"), 3000));
        // One request, setFcmAndPhone, did both jobs, and both rows of the centre hide afterwards.
        assertEquals("setFcmAndPhone", s.requests().get(s.requests().size() - 1).action);
        assertEquals(2, s.account(AccountHost.uname).get("adult")); // born 2010

        // In this skin the centre shows the logout entry, which logs the user out and closes the
        // centre.
        click("xinxin_tv_unsubscribe");
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        assertFalse(centre.isAdded());
    }

    @Test
    public void logoutClosesACentreTheSystemMadeAgain() throws Exception {
        Activity game = AccountHost.login();
        XxBaseInfo.gXinxinLogo = "ecy";
        centre = new AccountDialog(); // as restored after the process was ended: no listener
        centre.show(game.getFragmentManager(), "xxUserCenterDialog");
        // Lets the show transaction run before the logout row is clicked.
        AppHost.run(200);
        click("xinxin_tv_unsubscribe");
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        // Polled because the centre is removed after the logout completes.
        assertTrue(AppHost.until(() -> !centre.isAdded(), 3000));
    }

    @Test
    public void deleteAccountAsksForABoundPhoneItsCodeAndAConfirmation() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        open(game);
        // Deleting opens DelAccountDialog; submit with no bound phone shows a tip whose right
        // button opens binding.
        click("xinxin_tv_del_account");
        assertTrue(shows(game, "DelAccountDialog"));
        DelAccountDialog del = (DelAccountDialog) AccountHost.fragment(game, "DelAccountDialog");
        click("xinxin_btn_submit");
        click("xinxin_tv_dialog_right"); // 请先绑定号码
        bindPhone(s, "13500135000");
        assertTrue(AppHost.until(() -> "该账号已绑定手机，请验证以下信息进行注销".equals(
                ((TextView) find(del.getDialog(), "tv_tip")).getText().toString()), 3000));
        code(s, "13500135000", "xinxin_btn_get_code", "xinxin_et_input_code");
        click("xinxin_btn_submit");
        // Submitting with the code only asks for confirmation; destroySelf is not sent until its
        // right button is pressed.
        assertFalse(s.requests("destroySelf").size() > 0);
        click("xinxin_tv_dialog_right"); // 此操作为删除账号,不可恢复
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        // The account is gone from the server, the user is logged out and the delete dialog
        // closed.
        assertFalse(s.hasAccount(AccountHost.uname));
        assertFalse(del.isAdded());
    }

    @Test
    public void serviceShowsTheGivenWaysAndOpensEach() throws Exception {
        Activity game = AccountHost.login("kfq", "");
        AccountHost.menu("xinxin_rbtn_float_service");
        // With these settings the customer-contact row and the first chat-add row stay hidden.
        assertTrue(AppHost.until(() -> shown("xinxin_ll_contact_customer") == View.GONE, 3000));
        assertEquals(View.GONE, shown("xinxin_tv_add_qq"));
        // The call row starts a dial intent with the number; the group row starts an intent whose
        // data is the app link.
        click("xinxin_tv_call_phone");
        Intent dial = next(game);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        click("xinxin_tv_add_qq_group");
        assertEquals("mqqapi://card/show_pslcard?uin=100000000&card_type=group", next(game).getDataString());

        click("xinxin_tv_add_wx_gzh");
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("游戏公众号", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click("xinxin_tv_dialog_right");
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        click("xinxin_tv_add_wx_gzh");
        click("xinxin_tv_dialog_right");
        assertEquals("weixin://", next(game).getDataString());
    }

    @Test
    public void laterAndConfirmCloseTheTipAndLogoutLogsOut() throws Exception {
        // sm_login makes the tip show right after login, with the buttons listed in sm_buttons.
        Activity game = AccountHost.login("sm_login", "1", "sm_buttons", "btn_autonym,btn_wait_autonym");
        assertTrue(AppHost.until(() -> shows(game, TIP), 3000));
        // The cancel button closes the tip and nothing else.
        click("xinxin_btn_cancel"); // 稍后实名
        assertFalse(shows(game, TIP));
        // Shown directly with btn_submit_close_dialog: no cancel button, and submit only closes
        // the tip, leaving the user logged in.
        DialogManager.getDefault().showPreventIndulgenceTipsDialog(new String[]{"btn_submit_close_dialog"}, "今日游戏时间已用完");
        assertTrue(shows(game, TIP));
        assertEquals(View.GONE, find(AppHost.topDialog(), "xinxin_btn_cancel").getVisibility());
        click("xinxin_btn_submit"); // 确认
        assertFalse(shows(game, TIP));
        assertNotNull(XXSDK.getInstance().getUser());
        // With btn_submit_logout the same submit button logs the user out and closes the tip.
        DialogManager.getDefault().showPreventIndulgenceTipsDialog(new String[]{"btn_submit_logout"}, "今日游戏时间已用完");
        assertTrue(shows(game, TIP));
        click("xinxin_btn_submit");
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        assertFalse(shows(game, TIP));
    }

    @Test
    public void closingTheForcedRealNameLogsOut() throws Exception {
        Activity game = AccountHost.login("sm_login", "1", "sm_buttons", "btn_autonym,btn_submit_logout");
        assertTrue(AppHost.until(() -> shows(game, TIP), 3000));
        // With btn_autonym the submit button swaps the tip for the real-name dialog; closing that
        // forced dialog logs out.
        click("xinxin_btn_submit");
        AppHost.run(300);
        assertFalse(shows(game, TIP));
        assertTrue(shows(game, "xxAuthenticationDialog"));
        click("xinxin_iv_close_dia");
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
        assertFalse(shows(game, "xxAuthenticationDialog"));
    }
}
