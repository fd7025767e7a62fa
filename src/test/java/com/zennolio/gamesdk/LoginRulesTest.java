/*
 * Drives the SDK's login dialogs inside a Robolectric game activity against the StubServer to
 * check the rules that stop bad input before or at the server: empty or wrong fields, no network,
 * an unticked agreement, a captcha, the saved-accounts popup and a taken registration name. setUp
 * takes a cleared server from LoginKit.begin and tearDown hands the settings back through
 * LoginKit.end, so switches set with s.set last for one test only. Most tests start through
 * startWith, then read toasts, the top dialog's texts and the server's recorded requests. A null
 * lastRequest proves the client refused the input without sending anything.
 */
package com.zennolio.gamesdk;

import static com.zennolio.gamesdk.LoginKit.click;
import static com.zennolio.gamesdk.LoginKit.entered;
import static com.zennolio.gamesdk.LoginKit.has;
import static com.zennolio.gamesdk.LoginKit.saved;
import static com.zennolio.gamesdk.LoginKit.text;
import static com.zennolio.gamesdk.LoginKit.type;
import static com.zennolio.gamesdk.LoginKit.view;
import static com.zennolio.gamesdk.LoginKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.SetPsdDialog;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.verify.TapVerificationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The rules and error paths the login jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * Cleared of earlier requests by LoginKit.begin, so lastRequest and requests only see calls
     * made during this test.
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

    /** An account saved on the device, auto-login off: the start shows the account login. */
    private GameActivity startWith(String uname, String pwd) {
        // The same name and password go to the server and to the device, so the prefilled form can
        // log in as it stands once its button is pressed.
        s.createAccount(uname, pwd);
        saved(uname, pwd);
        SPUtils.put(XXSDKContext.getContext(), "isautologin", false);
        return LoginKit.start();
    }

    @Test
    public void wrongPasswordAndEmptyFieldsToastAndStay() {
        GameActivity a = startWith("rule_pw1", "pass123");
        // Only the password is replaced; the account field keeps the saved name, so the server
        // gets a known user with a wrong password.
        type("xinxin_account_login_password", "wrong99");
        click("xinxin_btn_login_account");
        // This toast needs polling because it follows the server's reply; the toasts checked right
        // after a click further on come from local checks, which run before any request.
        assertTrue(AppHost.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(has(AppHost.topDialog(), "账号登录"));
        // A null URL means the WebView never loaded the game page, so the wrong password did not
        // let the player in.
        assertNull(web(a));

        click("xinxin_phone_login");
        // Phone login pressed before a code was fetched: the client toasts and no
        // check_login_phone_code request reaches the server.
        click("xinxin_btn_login_phonenum");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(s.lastRequest("check_login_phone_code"));

        // Back to the account form, then forgot-password. Get-code with an empty name toasts
        // first; with a name and phone but no code, the bind button toasts and getpwd_mobile_check
        // is never sent.
        click("xinxin_account_alreadyhave");
        click("xinxin_login_forget_password");
        click("xinxin_btn_get_code");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type("xinxin_input_account", "rule_pw1");
        type("xinxin_input_phone", "13900003333");
        click("xinxin_btn_bind_phone");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(s.lastRequest("getpwd_mobile_check"));

        // the new-password dialog toasts the hint of the empty field, then checks both match
        new SetPsdDialog().show(a.getFragmentManager(), "xxSetPsdDialog");
        // Lets the fragment transaction run and the dialog show before view() looks for its
        // buttons in the top dialog.
        AppHost.run(200);
        click("xinxin_btn_set_psd");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type("xinxin_input_newpsd", "newpass1");
        click("xinxin_btn_set_psd");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type("xinxin_input_newpsd_again", "newpass2");
        click("xinxin_btn_set_psd");
        // Both fields filled but different: the mismatch toast comes last, the reset dialog stays
        // up and no getpwd_mobile_reset request is made.
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        assertTrue(has(AppHost.topDialog(), "重置密码"));
        assertNull(s.lastRequest("getpwd_mobile_reset"));
    }

    @Test
    public void phoneCodeWithoutNetworkClosesTheLoading() {
        LoginKit.start();
        click("xinxin_phone_login");
        type("xinxin_phonenum_input", "13800002222");
        // The network goes away only after the phone is typed, so the offline check hits at the
        // code request itself.
        shadowOf((ConnectivityManager) XXSDKContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("xinxin_btn_getverificationcode");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // view() and has() see the top dialog, so finding the phone login there means no loading
        // dialog was left covering it.
        assertTrue(has(AppHost.topDialog(), "手机登录"));
    }

    @Test
    public void agreementUntickedBlocksLoginAndRegister() {
        // With this switch off the agreement box starts unticked, which the first assertion
        // confirms.
        s.set("agreement_checked", "0");
        GameActivity a = startWith("rule_ag1", "pass123");
        CheckBox box = (CheckBox) view("xinxin_cb_register_agreement");
        assertFalse(box.isChecked());
        click("xinxin_btn_login_account");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(s.lastRequest("login"));

        // The shadow records the started intent instead of opening the page, so its target class
        // and url extra can be read back.
        click("tvAgreement");
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(BaseService.USER_AGREEMENTURL, page.getStringExtra("url"));

        click("xinxin_account_register");
        // The register form fills the account field with a fetched name; waiting for it means the
        // form is ready before the unticked box is checked again.
        AppHost.until(() -> text("xinxin_account_login_account").length() > 0, 3000);
        assertFalse(((CheckBox) view("xinxin_cb_register_agreement")).isChecked());
        click("xinxin_account_login_reg");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(s.lastRequest("reg"));

        click("xinxin_account_login");
        // Ticks the box with a plain performClick and no looper run; the following login then goes
        // through to the game page.
        view("xinxin_cb_register_agreement").performClick();
        click("xinxin_btn_login_account");
        assertTrue(entered(a, "rule_ag1"));
    }

    @Test
    public void captchaGatesLogin() throws Exception {
        // Turns on the captcha for login, so pressing the login button shows the tap-verification
        // dialog instead of sending login.
        s.set("captcha_login", "1");
        GameActivity a = startWith("rule_cap1", "pass123");
        // The login button is only pressed once the start has written a non-empty EXTENDDATA
        // preference.
        assertTrue(AppHost.until(() -> !"".equals(SPUtils.get(a, "EXTENDDATA", "")), 3000));
        click("xinxin_btn_login_account");
        assertTrue(has(AppHost.topDialog(), "请依次点击："));
        String word = text("tvVerifyText");
        assertEquals(4, word.length());
        // The four characters to tap must come from the server's captcha_text setting.
        assertTrue(s.settings().get("captcha_text").contains(word));
        TapVerificationView tap = (TapVerificationView) view("tapVerificationView");
        // Order 1,0,2,3 is wrong: the captcha dialog stays and no login request is sent. Order
        // 0,1,2,3 then lets the login through.
        tap(tap, 1, 0, 2, 3);
        assertTrue(has(AppHost.topDialog(), "请依次点击："));
        assertNull(s.lastRequest("login"));
        tap(tap, 0, 1, 2, 3);
        assertTrue(entered(a, "rule_cap1"));
    }

    /** Draws the captcha and taps its characters in the given order. */
    private static void tap(TapVerificationView view, int... order) throws Exception {
        // The view is drawn onto an offscreen bitmap of its own size before positions is read, so
        // the field holds the spots of this drawing.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Field f = TapVerificationView.class.getDeclaredField("positions");
        f.setAccessible(true);
        float[][] at = (float[][]) f.get(view);
        // Each index picks one character's x and y from positions; a down and an up at the same
        // time and spot make one tap.
        for (int i : order) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[i][0], at[i][1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[i][0], at[i][1], 0));
        }
        // Lets the view judge the taps and the login request and reply run before the caller
        // checks the outcome.
        AppHost.run(200);
    }

    @Test
    public void historyPopupPicksAndDeletes() {
        // rule_h1 is saved before startWith saves rule_h2, so the form opens on rule_h2, the
        // account saved last.
        s.createAccount("rule_h1", "pass1111");
        saved("rule_h1", "pass1111");
        startWith("rule_h2", "pass2222");
        assertEquals("rule_h2", text("xinxin_account_login_account"));
        // Child 1 of a row picks that account: its name fills the account field and its stored
        // password, the md5 string, fills the password field.
        row("rule_h1").getChildAt(1).performClick();
        assertEquals("rule_h1", text("xinxin_account_login_account"));
        assertEquals(MD5.getMD5String("pass1111"), text("xinxin_account_login_password")); // saved as its md5

        // Child 3 removes the entry from device storage. Deleting the account on show moves the
        // form to the one left; deleting the last clears the field and the saved list.
        row("rule_h2").getChildAt(3).performClick();
        assertFalse(LoginInfoUtils.isHaveAccountFormSDCard("rule_h2"));
        assertEquals("rule_h1", text("xinxin_account_login_account"));
        row("rule_h1").getChildAt(3).performClick();
        assertTrue(LoginInfoUtils.getLoginInfoFormSDCard().isEmpty());
        assertEquals("", text("xinxin_account_login_account"));
    }

    @Test
    public void ecyHistoryPopupListsAgainAfterFocusClosedIt() {
        startWith("rule_h3", "pass3333");
        // The skin is set after start, so the popup opened below uses this skin's layout, inflated
        // anew at each opening.
        XxBaseInfo.gXinxinLogo = "ecy"; // its popup view is inflated at each opening
        click("xinxin_account_login_more");
        view("xinxin_account_login_account").requestFocus();
        // Moving focus between the two fields closes the open popup; the second click must open it
        // again with its list filled.
        view("xinxin_account_login_password").requestFocus(); // a focus change closes the popup
        click("xinxin_account_login_more");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(XxUtils.addRInfo("id", "lv_account"));
        // One saved account, so exactly one row.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Opens the saved-accounts popup and returns the row of the account. */
    private static ViewGroup row(String uname) {
        // Reuses a popup still on screen; otherwise the more button opens one and the latest popup
        // is read again.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop == null || !pop.isShowing()) {
            click("xinxin_account_login_more");
            pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        ListView list = (ListView) pop.getContentView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows come from the adapter with no view to reuse, so each is freshly built and
            // matched by its visible texts.
            View row = rows.getView(i, null, list);
            if (row instanceof ViewGroup && AppHost.texts(row).contains(uname)) {
                return (ViewGroup) row;
            }
        }
        throw new AssertionError("no row " + uname);
    }

    @Test
    public void takenNameFetchesNewOne() {
        s.createAccount("taken01", "pass123");
        // reg_user makes the server offer taken01 as the suggested name, which already exists, so
        // the register is refused.
        s.set("reg_user", "taken01");
        LoginKit.start();
        assertEquals("taken01", text("xinxin_account_login_account"));
        click("xinxin_account_login_reg");
        assertTrue(AppHost.until(() -> !"taken01".equals(text("xinxin_account_login_account")), 3000));
        assertEquals("账号已被注册,请重新注册", ShadowToast.getTextOfLatestToast());
        // Two get_reg_user requests, one at start and one after the refusal, show a new name was
        // fetched; no extLogin means nobody was logged in.
        assertEquals(2, s.requests("get_reg_user").size());
        assertNull(s.lastRequest("extLogin"));
    }
}
