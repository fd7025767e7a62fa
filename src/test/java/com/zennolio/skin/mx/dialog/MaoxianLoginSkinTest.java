/*
 * Checks the maoxian login dialog for a returning player saved by SkinHost.history: it opens on
 * account login, and its phone and register buttons swap the single form in the logincontrol
 * layout and relabel each other. Logging in with the saved account closes the dialog and sets the
 * session user name.
 */
package com.zennolio.skin.mx.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.widget.LinearLayout;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.skin.SkinHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaoxianLoginSkinTest {

    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /**
     * Joins the phone and register button labels with a bar so one assertion checks both.
     */
    private static String labels(Fragment f) {
        return SkinHost.text(f, "mx_xinxin_tv_phone") + "|" + SkinHost.text(f, "mx_xinxin_tv_register");
    }

    /** The maoxian shell: a returning player starts on account login; the two buttons go where their labels say; login closes it. */
    @Test
    public void buttonsFollowLabelsAndAccountLoginLogsIn() throws Exception {
        SkinHost.history(SkinHost.start("maoxian"), "mx_player1", "mxpass123");
        Activity a = SkinHost.game("logindialog");
        Fragment login = SkinHost.shown(a, "logindialog");
        assertTrue(login instanceof LoginDialog_mx);
        LinearLayout forms = SkinHost.view(login, "xinxin_linearlayout_logincontrol");
        assertTrue(forms.getChildAt(0) instanceof LoginByAccountView);
        assertEquals("手机登录|账号注册", labels(login));
        // From account login, the register button shows quick register and its label turns to
        // account login.
        SkinHost.click(login, "mx_xinxin_ll_register");
        assertTrue(forms.getChildAt(0) instanceof RegisterQuickView);
        assertEquals("手机登录|账号登录", labels(login));
        // From the register form, the phone button shows phone login and its own label turns to
        // account login.
        SkinHost.click(login, "mx_xinxin_ll_phone");
        assertTrue(forms.getChildAt(0) instanceof LoginByPhoneNunView);
        assertEquals("账号登录|账号注册", labels(login));
        // Pressed again, the same button returns to account login, and the layout holds only that
        // one form, none of the earlier ones.
        SkinHost.click(login, "mx_xinxin_ll_phone");
        assertEquals(1, forms.getChildCount());
        assertTrue(forms.getChildAt(0) instanceof LoginByAccountView);

        // The account field is filled from the saved history before any typing.
        assertEquals("mx_player1", SkinHost.text(login, "xinxin_account_login_account"));
        SkinHost.click(login, "xinxin_btn_login_account");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "logindialog") == null, 8000));
        assertEquals("mx_player1", XxBaseInfo.gSessionObj.getUname());
    }
}
