/*
 * Runs each login flow of the SDK end to end: the game activity is started, its login dialogs are
 * driven by view id, and the results are checked. Before every test `LoginKit.begin` supplies the
 * stub server, and after every test `LoginKit.end` runs. Tests seed accounts and settings on the
 * server first, then check what the server received, what was stored on the device, and the SDK's
 * session and user state. The flows covered are quick register, account login, phone login,
 * password reset, auto-login, session renewal, anti-addiction blocking, logout and exit.
 */
package com.zennolio.gamesdk;

import static com.zennolio.gamesdk.LoginKit.click;
import static com.zennolio.gamesdk.LoginKit.entered;
import static com.zennolio.gamesdk.LoginKit.has;
import static com.zennolio.gamesdk.LoginKit.saved;
import static com.zennolio.gamesdk.LoginKit.text;
import static com.zennolio.gamesdk.LoginKit.type;
import static com.zennolio.gamesdk.LoginKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The own-account login jobs, each from the game activity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Stub server for the current test; tests create accounts on it, change its settings, read
     * issued phone codes and inspect the last request of each kind.
     */
    private StubServer s;

    @Before
    public void setUp() throws Exception {
        s = LoginKit.begin();
    }

    @After
    public void tearDown() throws Exception {
        LoginKit.end();
    }

    @Test
    public void quickRegisterEntersGame() {
        GameActivity a = LoginKit.start();
        assertTrue(has(AppHost.topDialog(), "账号注册"));
        // Quick register fills in a generated name and password; both are read before the click so
        // the server, the success dialog and the local account file can be checked against them.
        String name = text("xinxin_account_login_account"), pwd = text("xinxin_account_login_password");
        assertFalse(name.isEmpty() || pwd.isEmpty());
        click("xinxin_account_login_reg");
        assertTrue(entered(a, name));
        assertTrue(s.hasAccount(name));
        Dialog shown = AppHost.topDialog();
        assertTrue(has(shown, "注册成功") && has(shown, name) && has(shown, pwd));
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard(name));
        assertFalse(((String) SPUtils.get(a, "LOGINDATA", "")).isEmpty());
        assertTrue(FloatView.getInstance().isShowing());
        // Advances the main looper by five seconds of virtual time, after which the registration
        // success dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shown.isShowing());
        // the account card goes to the gallery (a PNG inserted into MediaStore)
        ContentValues png = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(png.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("xinxin_\\d+\\.png"));
    }

    @Test
    public void accountLoginEntersGame() {
        s.createAccount("acc_job1", "pass123");
        GameActivity a = LoginKit.start();
        click("xinxin_account_login");
        assertTrue(has(AppHost.topDialog(), "账号登录"));
        type("xinxin_account_login_account", "acc_job1");
        type("xinxin_account_login_password", "pass123");
        click("xinxin_btn_login_account");
        assertTrue(entered(a, "acc_job1"));
        assertTrue(AppHost.texts(ShadowToast.getLatestToast().getView()).contains("亲爱的acc_job1,欢迎回来"));
        // Logging in with a typed password sends type "1"; `phoneLoginEntersGame` shows the
        // saved-hash case sending "2".
        assertEquals("1", s.lastRequest("login").param("type"));
        // The "extLogin" request carries the session id that the login answer stored in
        // `XxBaseInfo.gSessionObj`.
        assertEquals(XxBaseInfo.gSessionObj.getSessionid(), s.lastRequest("extLogin").param("phpsessid"));
        assertEquals("acc_job1", XxUtils.getStringKeyForValue(a, "xinxin_account"));
        assertTrue((Boolean) SPUtils.get(a, "isautologin", false));
        // the account file, on shared storage where allowed, keeps the password's md5, not the password
        assertEquals(MD5.getMD5String("pass123"), LoginInfoUtils.getLoginInfoFormSDCard().get(0).getP());
    }

    @Test
    public void phoneLoginEntersGame() {
        GameActivity a = LoginKit.start();
        click("xinxin_phone_login");
        assertTrue(has(AppHost.topDialog(), "手机登录"));
        type("xinxin_phonenum_input", "13800001111");
        click("xinxin_btn_getverificationcode");
        // After a code is requested, the button counts down with a "resend in N seconds" label and
        // stays disabled.
        assertTrue(AppHost.until(() -> text("xinxin_btn_getverificationcode").endsWith("秒后重发"), 3000));
        assertFalse(LoginKit.view("xinxin_btn_getverificationcode").isEnabled());
        // The code is taken from what the stub server issued for this number.
        type("xinxin_verificationcode_input", s.phoneCode("13800001111"));
        click("xinxin_btn_login_phonenum");
        assertTrue(entered(a, "13800001111"));
        assertTrue(s.lastRequest("check_login_phone_code").param("phpsessid").length() > 0);
        // saved with the server's 32-character password hash: the next login sends type 2
        XxAPI.getInstance().logout(a);
        assertTrue(AppHost.until(() -> has(AppHost.topDialog(), "账号登录"), 3000));
        // After logout the account dialog is prefilled with the saved account, so logging in needs
        // no typing.
        assertEquals(32, text("xinxin_account_login_password").length());
        click("xinxin_btn_login_account");
        assertTrue(entered(a, "13800001111"));
        assertEquals("2", s.lastRequest("login").param("type"));
    }

    @Test
    public void forgotPasswordSetsNewOne() {
        s.createAccount("forget01", "oldpass1", "13900002222");
        saved("forget01", "oldpass1");
        // Auto-login is off, so the saved account brings up the login dialog instead of logging in
        // by itself.
        SPUtils.put(XXSDKContext.getContext(), "isautologin", false);
        GameActivity a = LoginKit.start();
        click("xinxin_login_forget_password");
        type("xinxin_input_account", "forget01");
        type("xinxin_input_phone", "13900002222");
        click("xinxin_btn_get_code");
        assertTrue(AppHost.until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        type("xinxin_et_input_code", s.phoneCode("13900002222"));
        click("xinxin_btn_bind_phone");
        assertTrue(AppHost.until(() -> has(AppHost.topDialog(), "重置密码"), 3000));
        type("xinxin_input_newpsd", "newpass1");
        type("xinxin_input_newpsd_again", "newpass1");
        click("xinxin_btn_set_psd");
        // The reset leads back to account login with the account name still filled in, so only the
        // new password is typed.
        assertTrue(AppHost.until(() -> has(AppHost.topDialog(), "账号登录"), 3000));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        type("xinxin_account_login_password", "newpass1");
        click("xinxin_btn_login_account");
        assertTrue(entered(a, "forget01"));
    }

    @Test
    public void autoLoginOrSwitchAccount() {
        s.createAccount("auto01", "pass01");
        saved("auto01", "pass01");
        LoginKit.start();
        // With a saved account and auto-login on, a "logging in" dialog appears first; switching
        // account from it stops the login before any "login" request is sent.
        assertTrue(has(AppHost.topDialog(), "亲爱的auto01，登录中"));
        click("xinxin_btn_swi_account");
        assertTrue(AppHost.until(() -> has(AppHost.topDialog(), "账号登录"), 2000));
        assertNull(s.lastRequest("login"));
        LoginKit.close();

        // A second start without switching lets auto-login finish, and it sends the saved
        // plaintext password as "pwd".
        GameActivity b = LoginKit.start();
        assertTrue(has(AppHost.topDialog(), "亲爱的auto01，登录中"));
        assertTrue(entered(b, "auto01"));
        assertEquals("pass01", s.lastRequest("login").param("pwd"));
    }

    @Test
    public void expiredSessionLogsInAgain() {
        s.createAccount("expire01", "pass01");
        saved("expire01", "pass01");
        GameActivity a = LoginKit.start();
        assertTrue(entered(a, "expire01"));
        String old = XxBaseInfo.gSessionObj.getSessionid();
        s.expireSessions();
        final int[] failed = {0}, succeeded = {0};
        VerifiedInfoCallback callback = new VerifiedInfoCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                succeeded[0]++;
            }

            @Override
            public void onFailure(int code, String msg) {
                failed[0]++;
            }
        };
        XxAPI.getInstance().doGetVerifiedInfo(callback);
        // The first call after expiry fails once and triggers a re-login with the saved account,
        // announced by a toast.
        assertTrue(AppHost.until(() -> "已重新登录链接".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(1, failed[0]);
        String renewed = XxBaseInfo.gSessionObj.getSessionid();
        assertFalse(old.equals(renewed));
        assertEquals("expire01", s.lastRequest("login").param("uname"));
        // the next call goes out with the new session and succeeds
        XxAPI.getInstance().doGetVerifiedInfo(callback);
        assertTrue(AppHost.until(() -> succeeded[0] == 1, 3000));
        assertEquals(1, failed[0]);
        assertEquals(renewed, s.lastRequest("getLoginStatus").param("phpsessid"));
    }

    @Test
    public void antiAddictionBlocksLogin() {
        s.createAccount("minor01", "pass01");
        // With "sm_login" set to "block", the login stops at an anti-addiction dialog showing the
        // server's "sm_message" text: no game page is loaded and no "extLogin" request is sent.
        s.set("sm_login", "block");
        GameActivity a = LoginKit.start();
        click("xinxin_account_login");
        type("xinxin_account_login_account", "minor01");
        type("xinxin_account_login_password", "pass01");
        click("xinxin_btn_login_account");
        assertTrue(AppHost.until(() -> has(AppHost.topDialog(), "防沉迷提示"), 3000));
        assertTrue(has(AppHost.topDialog(), s.settings().get("sm_message")));
        assertEquals("立即实名", text("xinxin_btn_submit"));
        assertEquals("退出游戏", text("xinxin_btn_cancel"));
        assertNull(web(a));
        assertNull(s.lastRequest("extLogin"));
    }

    @Test
    public void logoutEndsSession() {
        s.createAccount("logout01", "pass01");
        saved("logout01", "pass01");
        GameActivity a = LoginKit.start();
        assertTrue(entered(a, "logout01"));
        String session = XxBaseInfo.gSessionObj.getSessionid();
        XxAPI.getInstance().logout(a);
        // Logout blanks the game page, sends "unlogin" with the old session, turns auto-login off,
        // clears the user and the float ball, and reopens account login with the last name filled
        // in.
        assertTrue(AppHost.until(() -> "about:blank".equals(web(a)), 3000));
        assertEquals(session, s.lastRequest("unlogin").param("phpsessid"));
        assertFalse((Boolean) SPUtils.get(a, "isautologin", true));
        assertNull(XXSDK.getInstance().getUser());
        assertFalse(FloatView.getInstance().isShowing());
        assertTrue(AppHost.until(() -> has(AppHost.topDialog(), "账号登录"), 3000));
        assertEquals("logout01", text("xinxin_account_login_account"));
    }

    @Test
    public void exitAsksFirst() {
        GameActivity a = LoginKit.start();
        // Back press opens the exit prompt; its right button dismisses it and leaves the activity
        // running.
        a.onBackPressed();
        AppHost.run(200);
        assertTrue(has(AppHost.topDialog(), "确定要退出游戏吗？"));
        click("xinxin_tv_dialog_right");
        assertFalse(a.isFinishing());
        int[] code = new int[1];
        XxAPI.getInstance().exit(a, responseCode -> code[0] = responseCode);
        AppHost.run(200);
        click("xinxin_tv_dialog_lift");
        // With a listener, the left button reports code 34 instead of finishing; the call with a
        // null listener below finishes the activity.
        assertEquals(34, code[0]);
        XxAPI.getInstance().exit(a, null);
        AppHost.run(200);
        click("xinxin_tv_dialog_lift");
        assertTrue(a.isFinishing());
    }
}
