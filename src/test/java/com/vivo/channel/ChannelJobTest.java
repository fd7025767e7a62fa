package com.vivo.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.utils.IsFastClickUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The vivo channel build (XINXIN_CHANNELID 210): XxAPI → XinxinUser/XinxinPay → Vivo adapters → Tsdk → union SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobTest {
    /** The result codes XXSDK hands on to XxConnectSDK (and so to the game). */
    private static final List<Integer> codes = new ArrayList<>();
    /**
     * The listener is registered on the XXSDK singleton only once and reused by later tests, which
     * clear codes instead of registering again.
     */
    private static XXSDKListener recorder;
    private StubServer server;
    private GameActivity game;

    /** Starts the game activity of a channel build and waits for the channel sign-in. */
    private void startGame(boolean channelInitFirst) throws Exception {
        server = AppHost.server();
        // restore turns these notices back on, since AppHost holds the stub server statically and
        // it outlives this test.
        server.set("gamenotice", "0").set("notice_show", "0");
        // as a new process finds the SDK: no user and no requests kept from an earlier test
        server.requests().clear();
        XXSDK.getInstance().setUserNull();
        Application app = RuntimeEnvironment.getApplication();
        // The channel id and init order live in the manifest metadata. They are written into the
        // package info before ControlCenter is initialised again.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("XINXIN_CHANNELID", 210);
        meta.putBoolean("XINXIN_CHANNEL_INIT_SDK", channelInitFirst);
        ControlCenter.getInstance().inital(app);
        // as in a new process: no login type fetched yet (another test class may have left one)
        XxConnectSDK.getInstance().mLoginPlatformFlag = "0";
        // isGetLoginType is private, so it is reset through reflection.
        AppHost.setField(XxConnectSDK.getInstance(), "isGetLoginType", false);
        if (recorder == null) {
            recorder = new XXSDKListener() {
                @Override
                public void onResult(int code, String msg) {
                    codes.add(code);
                }

                @Override
                public void onAuthResult(XxUser user) {
                }
            };
            XXSDK.getInstance().setSDKListener(recorder);
        }
        codes.clear();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        // Set before setup, so calls made while the activity is created already reach this
        // activity.
        Tsdk.getInstance().activity = controller.get(); // the singleton keeps the activity it was built with
        game = controller.setup().get();
        // until waits up to three times this long for the init, the channel sign-in and the
        // extLogin reply, which all arrive in real time.
        assertTrue("channel sign-in", AppHost.until(() -> XXSDK.getInstance().getUser() != null, 10000));
    }

    @After
    public void restore() {
        if (server != null) {
            // ext_empty_uid is reset too, since serverLoginWithoutUserIdFails turns it on.
            server.set("gamenotice", "1").set("notice_show", "1").set("ext_empty_uid", "0");
        }
        // The float ball singleton is destroyed and the looper idled, so its removal has run
        // before the next test.
        FloatView.getInstance().onDestroyFloatView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView gameView() {
        // The game's WebView is the first child of the content frame.
        return (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns the index of the first log entry with this tag and message prefix, or -1. Comparing
     * two indexes tells which event was logged first.
     */
    private int logIndex(String tag, String prefix) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).tag.equals(tag) && logs.get(i).msg.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void channelInitAndLogin() throws Exception {
        startGame(false);
        // codes holds the results handed on during start-up, and 1 must be among them.
        assertTrue(codes.contains(1));
        assertTrue(logIndex("VivoUnionSDK", "initSdk appId=105000001") >= 0);
        // vivo_appid/vivo_cpid come from xinxin_developer_config.properties through XXSDKParams
        assertTrue(logIndex("xinxin", "cpId :20000001") >= 0);
        // without XINXIN_CHANNEL_INIT_SDK the channel starts after initData
        int initData = logIndex("xinxin", "onOAUIDGetSuccess");
        // A missing initSdk entry gives -1 and fails this check, as does an init logged before
        // onOAUIDGetSuccess.
        assertTrue(initData >= 0 && initData < logIndex("VivoUnionSDK", "initSdk"));

        StubServer.Req ext = server.lastRequest("extLogin");
        assertEquals("210", ext.param("mtype"));
        // The sign-in request carries the channel id 210 as mtype, plus an extension JSON with a
        // non-empty channel token and an empty source.
        JSONObject extension = new JSONObject(ext.param("extension"));
        assertFalse(extension.getString("token").isEmpty());
        assertEquals("", extension.getString("source"));
        XxUser user = XXSDK.getInstance().getUser();
        // The stub server's reply names channel accounts with the ch210_ prefix.
        assertTrue(user.getUsername().startsWith("ch210_"));
        // the game got onLoginResult and loads its URL for this user
        assertTrue(AppHost.until(() -> server.lastRequest("loginInitConfig") != null, 3000));
        assertEquals(user.getUsername(), server.lastRequest("loginInitConfig").param("uname"));
        String url = shadowOf(gameView()).getLastLoadedUrl();
        assertTrue(url, url.contains("uname=" + user.getUsername() + "&uid=" + user.getUserID()));
        // float_window=1: the float ball shows on the game
        assertTrue(AppHost.until(() -> FloatView.getInstance().isShowing(), 3000));
        // The ball's content view is built on the game activity itself.
        assertSame(game, FloatView.getInstance().getContentView().getContext());

        // a cancelled sign-in (what the vendor's sign-in page reports when closed without a login)
        // reaches the game as Tsdk reports it: not at all, the game keeps its user
        int logins = server.requests("extLogin").size();
        com.vivo.unionsdk.f.aq.驶().驶(1, null, -1);
        AppHost.run(300);
        assertEquals(logins, server.requests("extLogin").size());
        // a later login signs in again, with the same vivo account as the same game account
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().login(game);
        assertTrue(AppHost.until(() -> server.requests("extLogin").size() > logins, 5000));
        // The wait is for a new user object, because the name stays the same: the same vivo
        // account maps back to the same game username.
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() != user, 5000));
        assertEquals(user.getUsername(), XXSDK.getInstance().getUser().getUsername());
    }

    @Test
    public void channelInitFirst() throws Exception {
        startGame(true);
        // XINXIN_CHANNEL_INIT_SDK: the channel starts before initData, which runs on its init result
        int init = logIndex("VivoUnionSDK", "initSdk");
        assertTrue(init >= 0);
        // This fails if onOAUIDGetSuccess was never logged (index -1), so initData must have run
        // as well.
        assertTrue(init < logIndex("xinxin", "onOAUIDGetSuccess"));
        // The news request and an extLogin with mtype 210 show that start-up ended as in the
        // default order.
        assertTrue(server.lastRequest("news") != null);
        assertEquals("210", server.lastRequest("extLogin").param("mtype"));
    }

    @Test
    public void serverLoginWithoutUserIdFails() throws Exception {
        // set before startGame, which leaves ext_empty_uid as it is, so the stub server answers
        // extLogin without a user id.
        AppHost.server().set("ext_empty_uid", "1");
        startGame(false);
        // A user object still comes back, marked unsuccessful, which is what lets startGame's wait
        // end.
        assertFalse(XXSDK.getInstance().getUser().isSuc());
        assertEquals("账号异常！请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private XXPayParams payParams() {
        XXPayParams p = new XXPayParams();
        p.setPrice(6);
        p.setProductId("p60");
        p.setProductName("60钻石");
        p.setProductDesc("60颗钻石");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setServerId("s1");
        p.setServerName("一区");
        p.setExtension("cp-ext");
        return p;
    }

    @Test
    public void channelPay() throws Exception {
        startGame(false);
        // a pay without a role name fails before its order request, is reported, and the next pay goes on
        XXPayParams noRole = payParams();
        noRole.setRoleName(null);
        codes.clear();
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, noRole);
        // Exactly one code, 39, reaches the listener for the refused pay.
        assertEquals(List.of(39), codes);
        VivoUnionSDK.setNextPayResult(0);
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().pay(game, payParams());
        assertTrue(AppHost.until(() -> codes.contains(10), 8000));
        // Both order requests carry the channel id: get_oi as lyi and lyZt_pay as platform.
        assertEquals("210", server.lastRequest("get_oi").param("lyi"));
        assertEquals("210", server.lastRequest("lyZt_pay").param("platform"));
        String oi = server.lastOrderId();
        int payLog = logIndex("VivoUnionSDK", "payV2");
        String payInfo = ShadowLog.getLogs().get(payLog).msg;
        assertTrue(payInfo, payInfo.contains("cpOrderNo=" + oi) && payInfo.contains("orderAmount=600")
                && payInfo.contains("extInfo=210|1001|0|0|" + oi) && payInfo.contains("appId=105000001"));
        // The expected signature is computed again over the fields the pay info lists, with the
        // notify URL from the SDK's pay params. It is matched with its trailing comma so only a
        // whole value counts.
        Map<String, String> fields = new HashMap<>();
        fields.put("appId", "105000001");
        fields.put("cpOrderNumber", oi);
        fields.put("extInfo", "210|1001|0|0|" + oi);
        fields.put("notifyUrl", XxConnectSDK.getInstance().getPayParams().getNtfUrl());
        fields.put("orderAmount", "600");
        fields.put("productDesc", "60颗钻石");
        fields.put("productName", "60钻石");
        assertTrue(payInfo.contains("vivoSignature=" + VivoSignUtils.getVivoSign(fields, "0a1b2c3d4e5f60718293a4b5c6d7e8f9") + ","));
        // the paid order was reported complete: the missed-order query finds nothing
        codes.clear();
        VivoUnionHelper.queryMissOrderResult(currentOpenId());
        AppHost.run(100);
        assertEquals(List.of(11), codes);
    }

    private String currentOpenId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("vivo_union_stub", 0).getString("openId", "");
    }

    @Test
    public void channelRoleData() throws Exception {
        startGame(false);
        // Types 1 through 6 are submitted in order, with role level 10 plus the type, so type 1
        // reports level 11.
        for (int type = 1; type <= 6; type++) {
            XXUserExtraData data = new XXUserExtraData();
            data.setDataType(type);
            data.setRoleID("r" + type);
            data.setRoleName("勇者");
            data.setRoleLevel("" + (10 + type));
            data.setServerID("s1");
            data.setServerName("一区");
            XxAPI.getInstance().submitExtendData(game, data);
        }
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("VivoUnionSDK") && item.msg.startsWith("reportRoleInfo")) {
                reports.add(item.msg);
            }
        }
        // The reports are counted right after the loop without running the looper, so they were
        // logged before submitExtendData returned. Of six types only five reach the channel, the
        // first r1 and the fifth r5, so type 6 is the one left out.
        assertEquals(5, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("roleId=r1, roleLevel=11, roleName=勇者, serviceAreaId=s1, serviceAreaName=一区"));
        assertTrue(reports.get(4).contains("roleId=r5"));
        // Server reports arrive in real time and are awaited; all six types reach the server.
        assertTrue(AppHost.until(() -> server.requests("andUserInfo").size() >= 6, 5000));
    }

    @Test
    public void channelLogoutAndExit() throws Exception {
        startGame(false);
        XxUser user = XXSDK.getInstance().getUser();
        IsFastClickUtils.lastClickTime = 0;
        XxAPI.getInstance().logout(game);
        AppHost.run(100);
        assertTrue(codes.contains(8));
        // onLogoutResult(8): the game blanks its page and signs in again
        assertTrue(AppHost.until(() -> XXSDK.getInstance().getUser() != null && XXSDK.getInstance().getUser() != user, 8000));
        // The page was blanked on logout, so any other URL shows the game page loaded again.
        assertTrue(AppHost.until(() -> !"about:blank".equals(shadowOf(gameView()).getLastLoadedUrl()), 3000));

        // exit: only "exit" is in control_type, so the channel's own exit dialog asks
        assertTrue(XinxinUser.getInstance().isSupport("exit"));
        assertFalse(XinxinUser.getInstance().isSupport("logout"));
        game.onBackPressed();
        AppHost.run(100);
        AlertDialog ask = (AlertDialog) AppHost.topDialog();
        // Index 1 of the dialog's visible texts is the question.
        assertEquals("确定要退出游戏吗？", AppHost.texts(ask.getWindow().getDecorView()).get(1));
        // The negative button closes the dialog and leaves the game running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(100);
        assertFalse(ask.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        AppHost.run(100);
        AlertDialog confirm = (AlertDialog) AppHost.topDialog();
        // The second back press shows a new dialog rather than the first one again.
        assertNotEquals(ask, confirm);
        // confirm: Tsdk finishes the game and ends the process (System.exit, held back here)
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous class store the status. It stays -1 if exit is
        // never called.
        final int[] exitStatus = {-1};
        // Every permission is allowed except exit, which is recorded and turned into a
        // SecurityException so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The SecurityException may come from the click or from idling the looper, depending on
        // where exit runs. finally puts back the earlier manager either way.
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
        // The game was finished, and exit was asked with status 0.
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void signature() {
        Map<String, String> params = new HashMap<>();
        params.put("orderAmount", "600");
        params.put("appId", "105000001");
        params.put("productName", "60钻石");
        params.put("extInfo", "");
        params.put("signature", "old");
        params.put("signMethod", "MD5");
        String key = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";
        // sorted keys, empty values and the signature fields left out, then md5(appKey)
        String plain = "appId=105000001&orderAmount=600&productName=60钻石&" + md5(key);
        // Changing any counted value, here orderAmount, must change the signature.
        assertEquals(md5(plain), VivoSignUtils.getVivoSign(params, key));
        params.put("orderAmount", "601");
        assertNotEquals(md5(plain), VivoSignUtils.getVivoSign(params, key));
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive. %032x pads to 32 hex digits,
            // keeping the leading zeros a plain toString would drop.
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every JVM, so this is not expected to happen; wrapping
            // avoids a checked exception in callers.
            throw new AssertionError(e);
        }
    }

    @Test
    public void payResultCodes() throws Exception {
        startGame(false);
        int[][] cases = {{-1, 33}, {-100, 10}, {-2, 11}, {7, 11}};
        for (int[] c : cases) {
            codes.clear();
            XXPayParams p = payParams();
            p.setOrderID("XXT" + c[0]);
            p.setNtfUrl("https://face.example/notify");
            VivoUnionSDK.setNextPayResult(c[0]);
            // paySDK is called on Tsdk directly with a set order id and notify URL, bypassing
            // XxAPI.pay, so only the result mapping is exercised.
            Tsdk.getInstance().paySDK(p);
            AppHost.run(100);
            assertEquals("vivo code " + c[0], List.of(c[1]), codes);
        }
        // the order found by the missed-order query (-100) was reported complete
        codes.clear();
        VivoUnionHelper.queryMissOrderResult(currentOpenId());
        AppHost.run(100);
        assertEquals(List.of(11), codes);
    }
}
