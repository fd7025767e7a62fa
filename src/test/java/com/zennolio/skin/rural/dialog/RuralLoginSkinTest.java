/*
 * Robolectric tests of the rural login skin (LoginDialog_ty) against a stub server. The first test
 * checks that the button row changes with the form shown and that QQ sign-in logs in. The second
 * checks that an anti-addiction block logs nobody in and that WeChat sign-in logs in. It then
 * checks that the account is used again on the next start. The buttons helper turns the visible
 * button row into one string for short asserts.
 */
package com.zennolio.skin.rural.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.skin.SkinHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RuralLoginSkinTest {

    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /**
     * Joins, in fixed order, the text of each visible button with "|" after it and skips hidden
     * ones; on the quick-register form only the first two show, giving "账号登录|手机登录|".
     */
    private static String buttons(Fragment f) {
        StringBuilder sb = new StringBuilder();
        for (String id : new String[]{"ty_btn_account_login", "ty_btn_phone_login", "ty_btn_account_register", "ty_btn_account_login_right"}) {
            sb.append(SkinHost.view(f, id).getVisibility() == View.VISIBLE ? SkinHost.text(f, id) + "|" : "");
        }
        return sb.toString();
    }

    /** The rural shell: buttons for the other pages; QQ sign-in (do=thirdQQLogin) logs in and closes it. */
    @Test
    public void qqSignInLogsIn() throws Exception {
        StubServer server = SkinHost.start("rural");
        Activity a = SkinHost.game("logindialog");
        Fragment login = SkinHost.shown(a, "logindialog");
        assertTrue(login instanceof LoginDialog_ty);
        LinearLayout forms = SkinHost.view(login, "xinxin_linearlayout_logincontrol");
        // The first child of this container is the form on show; quick register comes first.
        assertTrue(forms.getChildAt(0) instanceof RegisterQuickView);
        assertEquals("账号登录|手机登录|", buttons(login));
        // Switching to phone login swaps the form and turns the row into register and account
        // login.
        SkinHost.click(login, "ty_btn_phone_login");
        assertTrue(forms.getChildAt(0) instanceof LoginByPhoneNunView);
        assertEquals("账号注册|账号登录|", buttons(login));

        SkinHost.click(login, "ty_xinxin_btn_qq_login");
        // Login counts as done once the dialog is gone.
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "logindialog") == null, 8000));
        StubServer.Req req = server.lastRequest("thirdQQLogin");
        // The QQ request must carry both an openid and a token.
        assertTrue(req.param("qq_openid").length() > 0 && req.param("qq_token").length() > 0);
        assertTrue(XxBaseInfo.gSessionObj.getUname().startsWith("qq_"));
    }

    /** Sign-in replies: an anti-addiction block shows its tips and logs nobody in; WeChat's (wx_code) logs in and is remembered, so the next start logs in by itself. */
    @Test
    public void signInRepliesBlockedThenRemembered() throws Exception {
        // With sm_login set to "block" the login reply carries the anti-addiction block.
        StubServer server = SkinHost.start("rural").set("sm_login", "block");
        Activity a = SkinHost.game("logindialog");
        SkinHost.click(SkinHost.shown(a, "logindialog"), "ty_xinxin_btn_qq_login");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "showPreventIndulgenceTipsDialog") != null, 5000));
        // No session is created, and the login dialog stays up.
        assertNull(XxBaseInfo.gSessionObj);
        assertNotNull(SkinHost.shown(a, "logindialog"));

        // Clearing the flag lets the next sign-in pass.
        server.set("sm_login", "");
        SkinHost.click(SkinHost.shown(a, "logindialog"), "ty_xinxin_btn_wx_login");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "logindialog") == null, 5000));
        assertTrue(server.lastRequest("thirdWeChatLogin").param("wx_code").length() > 0);
        String name = XxBaseInfo.gSessionObj.getUname();
        assertTrue(name.startsWith("wx_"));
        int logins = server.requests("login").size();
        // Dropping the session and resetting the host amounts to a fresh start, with the
        // remembered account still in place.
        XxBaseInfo.gSessionObj = null;
        SkinHost.reset();
        SkinHost.game("GameActivity");
        assertTrue(AppHost.until(() -> XxBaseInfo.gSessionObj != null, 6000));
        assertTrue(server.requests("login").size() > logins);
        // The automatic login sends the remembered name with type "2".
        assertEquals(name, server.lastRequest("login").param("uname"));
        assertEquals("2", server.lastRequest("login").param("type"));
    }
}
