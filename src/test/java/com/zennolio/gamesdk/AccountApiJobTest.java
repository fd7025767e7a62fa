/*
 * Drives the account calls a game makes after login through `XxAPI` under Robolectric, against the
 * stub server that `AppHost` runs. Each test logs a new player in with `AccountHost.login` and
 * then opens a dialog or makes a call. The test class itself is the callback for real-name,
 * bind-phone and verified-info results, so every result lands in one shared list. Tests wait on
 * that list's size and compare its entries, and `tearDown` puts the server settings back so a
 * changed setting does not reach the next test.
 */
package com.zennolio.gamesdk;

import static com.zennolio.gamesdk.AccountHost.click;
import static com.zennolio.gamesdk.AccountHost.shows;
import static com.zennolio.gamesdk.AccountHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;
import com.zennolio.skin.redpacket.bean.UserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The player-facing XxAPI calls of the account area, as the game makes them after a login. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiJobTest implements AuthenticationCallBack, BindPhoneCallBack, VerifiedInfoCallback {
    /**
     * Shared result log for all the callback methods below, in arrival order: "succ <code>",
     * "error <msg>", "cancel", "ok <adult><fcm>" or "fail <msg>". JUnit builds a new instance per
     * test, so each test starts with an empty list and can wait for a given size.
     */
    private final List<String> calls = new ArrayList<>();

    public void realNameAuthenticatSucc(int code, String result) {
        calls.add("succ " + code);
    }

    public void realNameAuthenticatError(int errorCode, String error) {
        calls.add("error " + error);
    }

    public void realNameAuthenticatCancel() {
        calls.add("cancel");
    }

    public void bindPhoneSucc(int code, String msg) {
        calls.add("succ " + code);
    }

    public void bindPhoneError(int code, String msg) {
        calls.add("error " + msg);
    }

    public void onSuccess(UserInfo userInfo) {
        // Adult and fcm are joined with no separator, so adult 0 and fcm 0 are logged as "ok 00".
        calls.add("ok " + userInfo.getAdult() + userInfo.getFcm());
    }

    public void onFailure(int code, String msg) {
        calls.add("fail " + msg);
    }

    @After
    public void tearDown() throws Exception {
        // Resets every setting in `AccountHost`'s defaults table, including "bps" that
        // `closingTheForcedBindPhoneLogsOut` sets to "1".
        AccountHost.restore();
    }

    @Test
    public void forceVerifyReportsErrorThenAdult() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        XxAPI.getInstance().forceVerify(game, this);
        assertTrue(shows(game, "xxAuthenticationDialog"));
        click("xinxin_btn_submit");
        // Submitting the empty form only raises a toast; no callback fires, so `calls` is still
        // empty when the first server answer is awaited.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type("xinxin_et_authentication", "李四");
        type("xinxin_et_input_id", "110101199013011234");
        click("xinxin_btn_submit");
        // The ID below differs from the accepted one only in its date digits; the server's
        // rejection reaches the game as one error callback, and the dialog stays up for a retry.
        assertTrue(AppHost.until(() -> calls.size() == 1, 3000));
        assertEquals("error 请输入正确的身份证号码", calls.get(0));
        type("xinxin_et_input_id", "110101199001011234");
        click("xinxin_btn_submit");
        assertTrue(AppHost.until(() -> calls.size() == 2, 3000));
        assertEquals("succ 1", calls.get(1));
        assertFalse(shows(game, "xxAuthenticationDialog"));
        // The stub server's record for the account now has adult 1, so verification reached the
        // server and was not only reported locally.
        assertEquals(1, s.account(AccountHost.uname).get("adult"));
    }

    @Test
    public void bindPhoneReportsErrorThenSuccess() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        XxAPI.getInstance().bindPhone(game, this);
        assertTrue(shows(game, "XxBindingPhoneDialog"));
        type("xinxin_account_phone", "13900139000");
        click("xinxin_btn_get_code");
        assertTrue(AppHost.until(() -> s.phoneCode("13900139000") != null, 3000));
        // Types a code that is certain to be wrong: if the server issued "000000" it types
        // "111111", otherwise "000000".
        type("xinxin_et_input_code", "000000".equals(s.lastPhoneCode()) ? "111111" : "000000");
        click("xinxin_btn_bind_phone");
        assertTrue(AppHost.until(() -> calls.size() == 1, 3000));
        assertEquals("error 验证码错误", calls.get(0));
        type("xinxin_et_input_code", s.phoneCode("13900139000"));
        click("xinxin_btn_bind_phone");
        assertTrue(AppHost.until(() -> calls.size() == 2, 3000));
        assertEquals("succ 1", calls.get(1));
        assertFalse(shows(game, "XxBindingPhoneDialog"));
        // The server keeps the bound number masked, with the middle four digits replaced by stars.
        assertEquals("139****9000", s.account(AccountHost.uname).get("mobile"));
    }

    @Test
    public void verifiedInfoRoleDataAndSmallCalls() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        assertEquals(AccountHost.uname, XxAPI.getInstance().getAccountName(game));
        assertEquals(XXSDK.getInstance().getUser().getToken(), XxAPI.getInstance().getSessionId(game));
        assertEquals("" + XXSDK.getInstance().getUser().getUserID(), XxAPI.getInstance().getUid());
        XxAPI.getInstance().doGetVerifiedInfo(this);
        assertTrue(AppHost.until(() -> calls.size() == 1, 3000));
        // A fresh account has not been verified, so adult and fcm both come back as 0.
        assertEquals("ok 00", calls.get(0));

        XXUserExtraData role = new XXUserExtraData();
        // Data type 3 with a server and role; `submitExtendData` both saves the role locally under
        // the red-packet key and reports it to the server as an "andUserInfo" request.
        role.setDataType(3);
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleID("r42");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        XxAPI.getInstance().submitExtendData(game, role);
        UserData saved = (UserData) SPUtils.getObj(game, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
        assertEquals("r42", saved.getRole_id());
        assertTrue(AppHost.until(() -> s.lastRequest("andUserInfo") != null, 3000));
        StubServer.Req r = s.lastRequest("andUserInfo");
        assertEquals("剑客", r.param("roleName"));
        assertEquals(AccountHost.uname, r.param("uname"));
        assertEquals("12", r.param("roleLevel"));

        XxAPI.getInstance().onResume();
        // `onResume` sets the keep-screen-on flag on the game's window.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        FloatView.getInstance().update(100, 150, -1, -1); // left mid-screen
        AppHost.run(60);
        XxAPI.getInstance().onConfigurationChanged(game.getResources().getConfiguration());
        AppHost.run(300);
        int[] xy = new int[2];
        FloatView.getInstance().getContentView().getLocationOnScreen(xy);
        // After a configuration change the ball is expected at x 0 and half the screen height;
        // with a 1920-pixel-high screen that would be {0, 960}.
        assertArrayEquals(new int[]{0, (int) XxUtils.getScreenHeight(game) / 2}, xy); // back at its edge

        s.expireSessions();
        XxAPI.getInstance().doGetVerifiedInfo(this);
        assertTrue(AppHost.until(() -> calls.size() == 2, 3000));
        // Once the server expires all sessions, the same call fails with the server's "login
        // expired" message as its second log entry.
        assertEquals("fail 登录已失效，请重新登录", calls.get(1));
    }

    @Test
    public void accountCallsBeforeLoginAnswerNotLoggedIn() {
        Context app = RuntimeEnvironment.getApplication(); // the SDK is initialised, no one has logged in
        assertNull(XxAPI.getInstance().getAccountName(app));
        assertNull(XxAPI.getInstance().getSessionId(app));
        // A session object with no uid counts as not logged in, even though one is present.
        XxBaseInfo.gSessionObj = new LoginReturn(); // a session that carries no uid
        assertFalse(ControlCenter.getInstance().isLogin(app));
    }

    @Test
    public void closingTheForcedBindPhoneLogsOut() throws Exception {
        // Setting "bps" to "1" makes the login end in a tip asking the player to bind a phone; its
        // right button opens the bind dialog.
        Activity game = AccountHost.login("bps", "1");
        Dialog tip = AccountHost.fragment(game, "showTipDialog").getDialog(); // 为了您的账号安全，请先绑定手机号
        AccountHost.find(tip, "xinxin_tv_dialog_right").performClick();
        assertTrue(shows(game, "XxBindingPhoneDialog"));
        click("xinxin_iv_close_dia");
        // Closing the forced bind dialog logs the player out, seen as the SDK's user becoming
        // null.
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() == null, 3000));
    }

    @Test
    public void permissionsAreAskedAtMostOnceInSevenDays() throws Exception {
        AppHost.server();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        XxPermissionCallbackAdapter callback = new XxPermissionCallbackAdapter() {
            public void hasPermission() {
                calls.add("has");
            }

            public void onPermissionsDenied(int requestCode, String[] perms) {
                calls.add("denied " + Arrays.asList(perms).contains(camera[0]));
            }
        };
        XxAPI.getInstance().requestPermissions(game, camera, callback);
        AppHost.run(400);
        Fragment asking = game.getFragmentManager().findFragmentByTag("SoulPermissionFragment");
        assertNotNull(asking);
        // 1011 is the request code passed to the permission fragment; a denial is reported through
        // `onPermissionsDenied` with the camera permission listed.
        asking.onRequestPermissionsResult(1011, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied true"), calls);
        XxAPI.getInstance().requestPermissions(game, camera, callback);
        // Within seven days of the last request, a second request calls `hasPermission` at once
        // without asking again.
        assertEquals("has", calls.get(1)); // asked less than 7 days ago
        // Moves the stored request time back 8 days (8 × 24 × 3600 × 1000 = 691,200,000 ms), past
        // the seven-day limit.
        SPUtils.put(game, "TIME_REQUEST_PERMISSION", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        XxAPI.getInstance().requestPermissions(game, camera, callback);
        AppHost.run(400);
        // The third request adds no callback yet; it shows the asking fragment again instead.
        assertEquals(2, calls.size());
        assertNotNull(game.getFragmentManager().findFragmentByTag("SoulPermissionFragment"));
    }
}
