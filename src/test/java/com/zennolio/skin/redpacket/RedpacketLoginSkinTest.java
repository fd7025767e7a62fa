/*
 * Runs the redpacket skin's login paths on the stub server: quick register for a new player,
 * account login with history, phone login by code, and account register. The server's next_step
 * setting picks which red packet page opens after login, checked through the jsMethod extra of the
 * intent SkinHost.page starts; with no next_step no page opens. Each test begins from
 * SkinHost.start, and tearDown clears next_step again through SkinHost.finish.
 */
package com.zennolio.skin.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.skin.SkinHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedpacketLoginSkinTest {

    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /**
     * Sets the text of a field in the fragment's dialog or view directly, with no key events.
     */
    private static void type(Fragment f, String id, String text) {
        ((EditText) SkinHost.view(f, id)).setText(text);
    }

    /** A new player gets the quick register dialog; registered, logged in, and next_step "red_packet" opens the red packet page. */
    @Test
    public void quickRegisterOpensRedPacketPage() throws Exception {
        // With no saved history, the game shows the registerdialog quick register instead of
        // logindialog.
        StubServer server = SkinHost.start("redpacket").set("next_step", "red_packet");
        Activity a = SkinHost.game("registerdialog");
        Fragment reg = SkinHost.shown(a, "registerdialog");
        assertTrue(reg instanceof XxRegisterQuickDialog_redpacket);
        // The register button is tapped only once the account field holds a suggested name.
        assertTrue(AppHost.until(() -> SkinHost.text(reg, "xinxin_account_login_account").length() > 0, 5000));
        SkinHost.click(reg, "xinxin_account_login_reg");
        // Login is done when there is a session and the register dialog is gone.
        assertTrue(AppHost.until(() -> XxBaseInfo.gSessionObj != null && SkinHost.shown(a, "registerdialog") == null, 8000));
        // The session name must be the uname the server received in the reg request.
        assertEquals(server.lastRequest("reg").param("uname"), XxBaseInfo.gSessionObj.getUname());
        // next_step red_packet leads to a page started with the goRedEnvelopes() call.
        assertEquals("goRedEnvelopes()", SkinHost.jsMethod(SkinHost.page(a)));
    }

    /** A returning player: account login with history, refused until the agreement is ticked; next_step "announcement" opens the notice page. */
    @Test
    public void accountLoginOpensNoticePage() throws Exception {
        StubServer server = SkinHost.start("redpacket").set("next_step", "announcement");
        SkinHost.history(server, "rp_player1", "rppass123");
        Activity a = SkinHost.game("logindialog");
        Fragment login = SkinHost.shown(a, "logindialog");
        assertTrue(login instanceof XxLoginDialog_redpacket);
        assertEquals("rp_player1", SkinHost.text(login, "xinxin_account_login_account"));
        // Login requests so far, so the next check shows the unticked agreement stopped the
        // request from being sent.
        int logins = server.requests("login").size();
        ((CheckBox) SkinHost.view(login, "xinxin_cb_register_agreement")).setChecked(false);
        SkinHost.click(login, "xinxin_btn_login_account");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, server.requests("login").size());
        ((CheckBox) SkinHost.view(login, "xinxin_cb_register_agreement")).setChecked(true);
        SkinHost.click(login, "xinxin_btn_login_account");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "logindialog") == null, 8000));
        assertEquals("rp_player1", XxBaseInfo.gSessionObj.getUname());
        assertEquals("goNotice()", SkinHost.jsMethod(SkinHost.page(a)));
    }

    /** Phone login from the login dialog: code sent and checked, the login dialog closed by close_login_dialog, the gift page next. */
    @Test
    public void phoneLoginOpensGiftPage() throws Exception {
        StubServer server = SkinHost.start("redpacket").set("next_step", "gift_bag");
        SkinHost.history(server, "rp_player2", "rppass123");
        Activity a = SkinHost.game("logindialog");
        // tv_phone_register opens the phone form, a dialog tagged XxRegisterAccountDialog_slg with
        // the phone login title.
        SkinHost.click(SkinHost.shown(a, "logindialog"), "tv_phone_register");
        Fragment phone = SkinHost.shown(a, "XxRegisterAccountDialog_slg");
        assertEquals("手机登录", SkinHost.text(phone, "tv_title"));
        type(phone, "xinxin_account_login_phone", "13800138001");
        SkinHost.click(phone, "xinxin_btn_get_code");
        // Waits for the send-success toast before typing; lastPhoneCode is the code the stub
        // server issued for that request.
        assertTrue(AppHost.until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(phone, "xinxin_account_login_code", server.lastPhoneCode());
        SkinHost.click(phone, "xinxin_account_login_reg");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "XxRegisterAccountDialog_slg") == null, 8000));
        // Closing the phone dialog must also close the login dialog under it.
        assertNull(SkinHost.shown(a, "logindialog"));
        // The phone number becomes the session's user name.
        assertEquals("13800138001", XxBaseInfo.gSessionObj.getUname());
        assertEquals("goGiftBag()", SkinHost.jsMethod(SkinHost.page(a)));
    }

    /** Account register (after a look at the phone tab): no next_step, no page; the float ball opens the red packet page. */
    @Test
    public void accountRegisterLogsIn() throws Exception {
        StubServer server = SkinHost.start("redpacket");
        SkinHost.history(server, "rp_player3", "rppass123");
        Activity a = SkinHost.game("logindialog");
        // The same dialog tag serves the register form; the phone tab is chosen and then the
        // account tab, whose title must say account register.
        SkinHost.click(SkinHost.shown(a, "logindialog"), "tv_account_register");
        Fragment reg = SkinHost.shown(a, "XxRegisterAccountDialog_slg");
        SkinHost.click(reg, "btn_register_phone");
        SkinHost.click(reg, "btn_register_account");
        assertEquals("账号注册", SkinHost.text(reg, "tv_title"));
        type(reg, "xinxin_account_login_account", "rp_newbie");
        SkinHost.click(reg, "xinxin_account_login_reg");
        // Registering with an account name but no password is refused with this toast.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(reg, "xinxin_account_login_password", "newpass1");
        SkinHost.click(reg, "xinxin_account_login_reg");
        assertTrue(AppHost.until(() -> XxBaseInfo.gSessionObj != null && SkinHost.shown(a, "logindialog") == null, 8000));
        assertEquals("rp_newbie", XxBaseInfo.gSessionObj.getUname());
        // Without next_step no red packet page starts after login.
        assertNull(SkinHost.page(a));
        SkinHost.floatBall();
        // The float ball then opens the red packet page with an empty jsMethod extra.
        assertEquals("", SkinHost.jsMethod(SkinHost.page(a)));
    }
}
