/*
 * Robolectric tests that drive the redpacket skin's forced web pages against a stub server. Each
 * test sets a flag on the server and opens a player screen. It waits for the tips dialog and
 * clicks it to open the web page activity. It then calls the page's Java bridge directly, as the
 * page's script would. It checks XxBaseInfo.gSessionObj and the requests the server recorded, and
 * tearDown ends the host after every test.
 */
package com.zennolio.skin.redpacket.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.skin.SkinHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedpacketWebJsTest {

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /** Anti-addiction at login opens the forced real-name page: the bridge gives user data, params and domain; back is ignored; a failed check logs out. */
    @Test
    public void forcedRealNamePageLogsOutOnFailure() throws Exception {
        StubServer server = SkinHost.start("redpacket").set("sm_login", "1");
        Activity a = SkinHost.newPlayer("registerdialog");
        // The dialog appears asynchronously, so the test waits on the condition rather than
        // checking once.
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "showPreventIndulgenceTipsDialog") != null, 5000));
        SkinHost.click(SkinHost.shown(a, "showPreventIndulgenceTipsDialog"), "xinxin_btn_submit");
        Activity page = SkinHost.page(a);
        WebView web = SkinHost.webView(page);
        // Checking the suffix first makes a wrong base URL fail here, before the load check.
        assertTrue(XxBaseInfo.MIXED_SDK_URL.endsWith("/html/mixed_sdk.html"));
        assertEquals(XxBaseInfo.MIXED_SDK_URL, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not run page events, so the test fires onPageFinished itself;
        // the client answers by loading the javascript: URL that calls the page's real-name entry.
        shadowOf(web).getWebViewClient().onPageFinished(web, XxBaseInfo.MIXED_SDK_URL);
        assertEquals("javascript:xxWapMixedSDK.goRealNameAuthentication()", shadowOf(web).getLastLoadedUrl());

        // The object registered under "xxAndroidSDK" is what the page's script calls; calling it
        // directly takes the page's place.
        WebJs js = (WebJs) shadowOf(web).getJavascriptInterface("xxAndroidSDK");
        JSONObject user = new JSONObject(js.getUserData());
        assertEquals(XxBaseInfo.gSessionObj.getUname(), user.getString("user_name"));
        assertEquals(XxBaseInfo.gSessionObj.getSessionid(), user.getString("session_id"));
        assertEquals("1001", new JSONObject(js.getAllParam()).getString("appid"));
        assertEquals("https://face." + server.domain(), js.getDomain());
        // The forced page ignores back, so it is still open afterwards.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // a passed check fills the session; the name and id card stay out of the log
        js.getAuthentication(true, 1, "张三", "110101199003071234");
        assertEquals("110101199003071234", XxBaseInfo.gSessionObj.getId_card());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("110101199003071234") || item.msg.contains("张三"));
        }
        // The unlogin count is taken before the failed check, so the later assert shows exactly
        // one extra logout request.
        int unlogins = server.requests("unlogin").size();
        js.getAuthentication(false, 0, "", "");
        assertTrue(AppHost.until(page::isFinishing, 5000));
        assertEquals(unlogins + 1, server.requests("unlogin").size());
    }

    /** bps at login opens the forced bind-phone page: WeChat bound through OauthApi with the page called back, phone bound, page closed. */
    @Test
    public void bindPhonePageBindsWeChatAndPhone() throws Exception {
        // With bps set to "1" the login leads to showTipDialog, whose right button opens the bind
        // page.
        StubServer server = SkinHost.start("redpacket").set("bps", "1");
        Activity a = SkinHost.newPlayer("registerdialog");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "showTipDialog") != null, 5000));
        SkinHost.click(SkinHost.shown(a, "showTipDialog"), "xinxin_tv_dialog_right");
        Activity page = SkinHost.page(a);
        assertEquals("goBindPhone()", SkinHost.jsMethod(page));
        // The page is opened as forced through the isForce extra.
        assertTrue(page.getIntent().getBooleanExtra("isForce", false));
        WebView web = SkinHost.webView(page);
        WebJs js = (WebJs) shadowOf(web).getJavascriptInterface("xxAndroidSDK");

        // The argument names the page callback: once WeChat is bound, the client loads
        // javascript:xxWapMixedSDK.onWeChatBound().
        js.bindWeChat("onWeChatBound");
        assertTrue(AppHost.until(() -> "javascript:xxWapMixedSDK.onWeChatBound()".equals(shadowOf(web).getLastLoadedUrl()), 5000));
        assertEquals(1, XxBaseInfo.gSessionObj.getBind_wechat());
        // The bind goes through partnerAuthorizeCallback with a non-empty code.
        assertTrue(server.lastRequest("partnerAuthorizeCallback").param("code").length() > 0);
        // A passed phone bind sets bindPhone to "1" and stores the number in the session.
        js.getBindPhone(true, "13900001111");
        assertEquals("1", XxBaseInfo.gSessionObj.getBindPhone());
        assertEquals("13900001111", XxBaseInfo.gSessionObj.getPhone());
        // closeWebView finishes the page at once, with no wait needed.
        js.closeWebView();
        assertTrue(page.isFinishing());
    }
}
