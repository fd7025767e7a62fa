/*
 * Robolectric tests of the mori skin's login dialog (LoginDialog_qudao_ss). Tab clicks swap the
 * form in the shared container and update the title and tab colours. Quick register logs in and
 * shows a result dialog whose go button closes it. A player with saved history starts on the
 * account tab. The white helper resolves the skin colour so colour asserts compare resolved ints.
 */
package com.zennolio.skin.ss.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.SkinHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoriLoginSkinTest {

    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /**
     * Looks up the id by resource type and name, then reads the colour value.
     */
    private static int white(Activity a) {
        return a.getResources().getColor(XxUtils.addRInfo("color", "xinxin_white"));
    }

    /** The mori shell: tabs over the shared forms; quick register logs in and the skin's go button closes the result. */
    @Test
    public void tabsSwitchFormsAndQuickRegisterLogsIn() throws Exception {
        SkinHost.start("mori");
        Activity a = SkinHost.game("logindialog");
        Fragment login = SkinHost.shown(a, "logindialog");
        assertTrue(login instanceof LoginDialog_qudao_ss);
        LinearLayout forms = SkinHost.view(login, "xinxin_linearlayout_logincontrol");
        assertTrue(forms.getChildAt(0) instanceof RegisterQuickView);
        assertEquals("账号注册", SkinHost.text(login, "ss_xinxin_tv_title"));
        SkinHost.click(login, "ss_xinxin_ll_login");
        assertTrue(forms.getChildAt(0) instanceof LoginByAccountView);
        assertEquals("账号登录", SkinHost.text(login, "ss_xinxin_tv_title"));
        // The selected tab's text turns white.
        assertEquals(white(a), ((TextView) SkinHost.view(login, "ss_xinxin_tv_login")).getCurrentTextColor());
        SkinHost.click(login, "ss_xinxin_ll_phone");
        assertTrue(forms.getChildAt(0) instanceof LoginByPhoneNunView);
        // Exactly one child remains after three switches, so each switch replaces the form rather
        // than stacking it.
        SkinHost.click(login, "ss_xinxin_ll_register");
        assertEquals(1, forms.getChildCount());

        // The account field fills in on its own; the test waits for it and keeps the name to
        // compare after registering.
        assertTrue(AppHost.until(() -> SkinHost.text(login, "xinxin_account_login_account").length() > 0, 5000));
        String name = SkinHost.text(login, "xinxin_account_login_account");
        SkinHost.click(login, "xinxin_account_login_reg");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "xxRegisterQuickDialog") != null, 8000));
        // The session holds the name the form showed, and the login dialog is gone.
        assertEquals(name, XxBaseInfo.gSessionObj.getUname());
        assertNull(SkinHost.shown(a, "logindialog"));
        Fragment done = SkinHost.shown(a, "xxRegisterQuickDialog");
        // Lets the result dialog's timers run before its button text is read.
        AppHost.run(1200);
        assertTrue(SkinHost.text(done, "xinxin_btn_go").startsWith("进入游戏("));
        SkinHost.click(done, "xinxin_btn_go");
        assertNull(SkinHost.shown(a, "xxRegisterQuickDialog"));
    }

    /** First-page choice: a returning player starts on account login, with that tab highlighted. */
    @Test
    public void returningPlayerStartsOnAccountTab() throws Exception {
        // Saves an account in the history of the started host before the game opens, making this a
        // returning player.
        SkinHost.history(SkinHost.start("mori"), "mori_player1", "moripass1");
        Activity a = SkinHost.game("logindialog");
        Fragment login = SkinHost.shown(a, "logindialog");
        assertTrue(((LinearLayout) SkinHost.view(login, "xinxin_linearlayout_logincontrol")).getChildAt(0) instanceof LoginByAccountView);
        assertEquals(white(a), ((TextView) SkinHost.view(login, "ss_xinxin_tv_login")).getCurrentTextColor());
        // The register tab is not highlighted, so only the account tab is white.
        assertTrue(white(a) != ((TextView) SkinHost.view(login, "ss_xinxin_tv_register")).getCurrentTextColor());
    }
}
