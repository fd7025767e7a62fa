/*
 * Drives the game activity's WebView bridge the way the H5 page would. Each test starts the game
 * against the stub server and logs in through the account dialog. It then takes the object
 * registered as xinAnd and calls its methods directly. Answers to the page are read back from the
 * last URL the WebView loaded, a javascript: call whose argument is parsed as JSON. The stub
 * server's recorded requests and the shadowed toasts and logs show the other effects. The advert
 * tests either swap in their own advert through reflection or let the test advert's timed steps
 * run on the looper clock.
 */
package com.melrozo.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.zennolio.advert.IXXAdvertCallback;
import com.zennolio.advert.XXAbstractAdvert;
import com.zennolio.advert.XXAdvertManager;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The H5 page's bridge calls (xinAnd) on the game activity, as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {
    private StubServer server;
    private ActivityController<GameActivity> game;
    /**
     * Set by startGame, and replaced by the TestActivity's WebView in the tests that use it, so
     * loaded() reads whichever view was set last.
     */
    private WebView web;
    private WebJs page;

    /** Starts the game and logs in: registers, or signs in again with the account a former run saved. */
    private void startGame() throws Exception {
        IsFastClickUtils.lastClickTime = 0; // each test's clock starts anew
        // set returns the server, so the settings chain. They are put on the server before the
        // activity is built, so its first requests already see them.
        server = AppHost.server().set("gamenotice", "0").set("notice_show", "0").set("sm_login", "");
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // The game's WebView is taken as the first child of the content frame, so the activity's
        // layout must keep it there.
        web = (WebView) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        // The bridge object is read from the shadow's registry under the name the page uses, so
        // the tests call it as the page would without running any script.
        page = (WebJs) shadowOf(web).getJavascriptInterface("xinAnd");
        // Either a register or login button shows on the top dialog, or a saved account signed in
        // without one and the in-game page is already loaded.
        assertTrue(AppHost.until(() -> button() != null || loaded().contains("/h5InGame/"), 8000));
        // A button is pressed only when one showed; the next wait then covers both paths.
        if (button() != null) {
            button().performClick();
        }
        assertTrue(AppHost.until(() -> loaded().contains("/h5InGame/"), 8000));
    }

    @After
    public void closeGame() {
        // Closes any loading dialog before the activity goes through pause, stop and destroy. game
        // is null in a test that never called startGame, such as adTestPage.
        XxLoadingDialog.cancelDialogForLoading();
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    /** Register (first run) or log in with the account a former run saved. */
    private View button() {
        // The register button is preferred when both ids are found.
        return view("xinxin_account_login_reg") != null ? view("xinxin_account_login_reg") : view("xinxin_btn_login_account");
    }

    private String loaded() {
        // String.valueOf turns a missing last URL into the text null, so callers can use contains
        // and startsWith before anything has loaded.
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    private View view(String id) {
        Dialog d = AppHost.topDialog();
        // Ids are resolved by name at run time through addRInfo; with no dialog on top the result
        // is null.
        return d == null ? null : d.findViewById(XxUtils.addRInfo("id", id));
    }

    /** Waits for the page to be called back: javascript:callback("answer"), returns the answer the script gets. */
    private String answer(String callback) throws JSONException {
        String head = "javascript:" + callback + "(";
        // The last loaded URL is the failure message, so a timeout shows what the page got
        // instead.
        assertTrue(loaded(), AppHost.until(() -> loaded().startsWith(head), 8000));
        // The argument between the head and the final ")" is wrapped in brackets so JSONArray
        // parses the quoted string and undoes its escapes. Example: javascript:onToken("abc") has
        // the head javascript:onToken(, the middle "abc", and the answer abc.
        return new JSONArray("[" + loaded().substring(head.length(), loaded().length() - 1) + "]").getString(0);
    }

    /** A channel advert that is ready and fails to load with this message; the next advert starts anew. */
    private static void failingAdvert(String msg) throws ReflectiveOperationException {
        // load fails with code -20 and the given text. It first marks the advert not ready, so
        // only the first showAdvert after installing it goes straight to load.
        XXAbstractAdvert ad = new XXAbstractAdvert() {
            @Override
            protected void doADInit(Activity activity, IXXAdvertCallback callback) {
            }

            @Override
            public void load(Activity activity, IXXAdvertCallback callback) {
                setInitSuccess(false);
                callback.onError(-20, msg);
            }
        };
        ad.setInitSuccess(true);
        // The manager singleton's private xxAdvert field is replaced through reflection, so the
        // manager uses this advert until it is replaced again.
        AppHost.setField(XXAdvertManager.getInstance(), "xxAdvert", ad);
    }

    /** The view in the dialog on top, once it shows (a loading dialog may cover it a while). */
    private View shown(String id) {
        // The id is the failure message, naming the view that never showed.
        assertTrue(id, AppHost.until(() -> view(id) != null, 4000));
        return view(id);
    }

    /** Lets the test advert's one-second steps pass on the clock until the page gets its answer. */
    private boolean adAnswered() {
        // At most five one-second steps of looper time, stopping once an AdvertCallback call has
        // loaded. No real time passes here, unlike in AppHost.until.
        for (int i = 0; i < 5 && !loaded().contains("AdvertCallback("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return loaded().contains("AdvertCallback(");
    }

    /**
     * Waits for the field through shown, so a field that never shows fails the test with its id
     * instead of a null pointer.
     */
    private void type(String id, String text) {
        ((EditText) shown(id)).setText(text);
    }

    @Test
    public void gameUrlTokenAndSwitchUser() throws Exception {
        startGame();
        String token = XXSDK.getInstance().getUser().getToken();
        String url = loaded();
        // The URL carries the signed-in user's name, id and session token in this order, then more
        // parameters. The trailing & stops a longer session value from passing as a prefix match.
        assertTrue(url, url.startsWith("https://face.sdk-game.example/h5InGame/?appid=1001&uname="
                + XXSDK.getInstance().getUser().getUsername() + "&uid=" + XXSDK.getInstance().getUser().getUserID()
                + "&sessionid=" + token + "&"));
        assertTrue(url, url.contains("&os=android&") && url.contains("&model=robolectric"));

        // The token the page is given must be the one the SDK user holds.
        page.getLoginToken("onToken");
        assertEquals(token, answer("onToken"));

        // switchUser blanks the page, sends unlogin and brings back a login dialog. Each step is
        // awaited, because replies come in real time.
        page.switchUser();
        assertTrue(AppHost.until(() -> loaded().equals("about:blank"), 8000));
        assertNotNull(server.lastRequest("unlogin"));
        assertTrue(AppHost.until(() -> AppHost.topDialog() != null, 8000));
    }

    @Test
    public void forceVerifyPhoneAndRealName() throws Exception {
        startGame();
        // The verification code is read from the stub server, which keeps the code it issued for
        // that number, so no message is needed.
        page.forceVerify("phone", "onPhone");
        type("xinxin_account_phone", "13800138000");
        shown("xinxin_btn_get_code").performClick();
        assertTrue(AppHost.until(() -> server.phoneCode("13800138000") != null, 4000));
        type("xinxin_et_input_code", server.phoneCode("13800138000"));
        shown("xinxin_btn_bind_phone").performClick();
        // The page's answer is a JSON object whose phone field reads 1 once binding succeeded.
        assertEquals("1", new JSONObject(answer("onPhone")).getString("phone"));

        // The same flow for real-name checks, answered through its own callback with a realname
        // field.
        page.forceVerify("realname", "onReal");
        type("xinxin_et_authentication", "张三");
        type("xinxin_et_input_id", "110101199003071234");
        shown("xinxin_btn_submit").performClick();
        assertEquals("1", new JSONObject(answer("onReal")).getString("realname"));
    }

    @Test
    public void payAndReportUserInfo() throws Exception {
        startGame();
        // A pay string that is not valid JSON is refused with a toast.
        page.pay("{srvri:1");
        // Gives the main looper 200 ms so any work the bridge call posted runs before the toast is
        // read.
        AppHost.run(200);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付参数有误"));
        // order is left open after oiM so each call appends its own price and closing brace.
        String order = "{\"srvri\":\"7\",\"srvrN\":\"七区\",\"ext\":\"e1\",\"prdti\":\"p60\",\"prdtN\":\"60钻石\","
                + "\"prdtD\":\"钻石\",\"rli\":\"r9\",\"rlN\":\"剑客\",\"oiM\":";
        // The reset makes the next check see only a toast from the second call.
        ShadowToast.reset();
        page.pay(order + "\"\"}"); // no price: refused like other wrong params
        AppHost.run(200);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付参数有误"));

        page.reportUserInfo("{\"dataType\":\"3\",\"serverID\":\"7\",\"serverName\":\"七区\",\"roleID\":\"r9\","
                + "\"roleName\":\"剑客\",\"roleLevel\":\"12\",\"vip_level\":\"2\",\"fight\":\"5000\"}");
        // The role report reaches the server as andUserInfo, with its fields kept by name and the
        // signed-in user's name added as uname.
        assertTrue(AppHost.until(() -> server.lastRequest("andUserInfo") != null, 4000));
        StubServer.Req role = server.lastRequest("andUserInfo");
        assertEquals("r9", role.param("roleID"));
        assertEquals("3", role.param("dataType"));
        assertEquals("2", role.param("vip_level"));
        assertEquals(XXSDK.getInstance().getUser().getUsername(), role.param("uname"));

        page.pay(order + "\"6\"}");
        assertTrue(AppHost.until(() -> server.lastRequest("get_oi") != null, 4000));
        // The price 6 reads 6.0 in the order request, so it passes through a floating-point value
        // on the way.
        assertEquals("6.0", server.lastRequest("get_oi").param("oiM"));
    }

    @Test
    public void deviceInfoAgreementAndRewardedAd() throws Exception {
        startGame();
        page.getDeviceInfo("onDevice");
        // Brand robolectric and system version 15 are the values the host supplies in this run.
        // oaid and uuid need only be present, and resolution only needs an x in it.
        JSONObject device = new JSONObject(answer("onDevice"));
        assertEquals("robolectric", device.getString("devicebrand"));
        assertEquals("15", device.getString("systemversion"));
        assertTrue(device.has("oaid") && device.has("uuid") && device.getString("resolution").contains("x"));

        page.showAgreementDialog();
        // The agreement dialog is recognised by 协议 among the visible texts of the top dialog.
        assertTrue(AppHost.until(() -> AppHost.topDialog() != null
                && AppHost.texts(AppHost.topDialog().getWindow().getDecorView()).toString().contains("协议"), 4000));

        // the test advert fails and succeeds in turn: two ads give the page one failure and one reward
        List<String> answers = new ArrayList<>();
        // The page is reset to about:blank after each round. Otherwise the first round's callback
        // would still be the last URL and the second wait would pass at once.
        for (int i = 0; i < 2; i++) {
            page.showAdvert();
            assertTrue(adAnswered());
            answers.add(loaded());
            web.loadUrl("about:blank");
        }
        String all = answers.toString();
        // JSONObject.quote gives the string literal the script receives, so the exact escaped call
        // is compared. A reward carries amount 0 and name null.
        assertTrue(all, all.contains("javascript:onSuccussAdvertCallback(" + JSONObject.quote("{\"amount\":0,\"name\":null}") + ")"));
        assertTrue(all, all.contains("javascript:onFailAdvertCallback("
                + JSONObject.quote("{\"code\":-20,\"error\":\"simulate load error!\"}") + ")"));
    }

    @Test
    public void advertErrorTextReachesThePageAsIs() throws Exception {
        // The message holds quotes, an apostrophe and non-ASCII text, all of which must reach the
        // page unchanged.
        String msg = "广告位'激励视频'暂无填充 (\"no fill\")";
        startGame();
        failingAdvert(msg);
        page.showAdvert();
        assertEquals(msg, new JSONObject(answer("onFailAdvertCallback")).getString("error"));

        // The same check on the second activity's own bridge, registered as androidInterface. The
        // failing advert is installed again because its first load marked it not ready.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        web = test.findViewById(XxUtils.addRInfo("id", "webView"));
        failingAdvert(msg);
        ((TestActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("androidInterface")).showAdvert();
        assertEquals(msg, new JSONObject(answer("onFailAdvertCallback")).getString("error"));
    }

    @Test
    public void adTestPage() throws Exception {
        AppHost.server();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        web = test.findViewById(XxUtils.addRInfo("id", "webView"));
        // TestActivity loads its page from the app's assets.
        assertEquals("file:///android_asset/index.html", loaded());
        String html = new String(test.getAssets().open("index.html").readAllBytes(), "UTF-8");
        // The asset page must call the bridge's showAdvert and define the failure callback that
        // the bridge answers.
        assertTrue(html.contains("androidInterface.showAdvert()") && html.contains("function onFailAdvertCallback"));

        TestActivity.AndroidInterface pageBridge = (TestActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("androidInterface");
        List<String> answers = new ArrayList<>();
        String toast = null;
        // Two rounds cover one failure and one success, in whichever order the test advert takes
        // them. toast keeps the latest toast seen after a failed round.
        for (int i = 0; i < 2; i++) {
            web.loadUrl("about:blank");
            pageBridge.showAdvert();
            assertTrue(adAnswered());
            answers.add(loaded());
            toast = loaded().contains("onFail") ? ShadowToast.getTextOfLatestToast() : toast;
        }
        // This bridge wraps its answer in single quotes, unlike xinAnd's JSON-quoted call.
        assertTrue(answers.toString(), answers.toString().contains("onSuccussAdvertCallback('{\"amount\":0,\"name\":null}')"));
        // The failure toast puts a fixed line above the advert's own error text.
        assertEquals("广告加载失败\nsimulate load error!", toast);

        // The log is cleared so only the button's advert flow is searched. The flow ends in a
        // close or in the -20 failure, depending on the test advert's turn.
        ShadowLog.clear();
        test.findViewById(XxUtils.addRInfo("id", "button")).performClick();
        assertTrue(AppHost.until(() -> ShadowLog.getLogsForTag("TestActivityAdv").stream()
                .anyMatch(l -> l.msg.equals("onAdvertClose") || l.msg.startsWith("onError:-20")), 8000));
    }
}
