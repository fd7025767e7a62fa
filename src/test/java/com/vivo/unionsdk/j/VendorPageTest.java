/*
 * Drives the page under test inside Robolectric host activities and checks, through its WebView's
 * shadow, which URLs get loaded, when a JavaScript interface named AppWebClient is present, and
 * what Back and close report. setUp registers one account callback whose login and cancel events
 * land in the account list, and it clears the record of killed processes. open builds a resumed
 * host and a page for each case. bridge reads the interface back from the WebView. idle runs
 * main-looper tasks that are already due, so reports that are posted rather than called directly
 * are visible before the asserts.
 */
package com.vivo.unionsdk.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The vendor's web page d on its stand-in host (com.vivo.unionsdk.ui.a). */
@RunWith(RobolectricTestRunner.class)
public class VendorPageTest {
    /**
     * Events the registered account callback records, in arrival order: "login " plus the openId
     * for each login and "cancel" for each cancel. A logout adds nothing.
     */
    private final List<String> account = new ArrayList<>();
    /**
     * This is the activity from the latest open call, and each open replaces it, so a test that
     * opens several pages only checks the last page's host.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The callback is registered with a throwaway activity that is built but not set up,
        // before any page exists, so it has nothing to do with host.
        VivoUnionSDK.registerAccountCallback(Robolectric.buildActivity(Activity.class).get(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                account.add("login " + openId);
            }

            @Override
            public void onVivoAccountLogout(int code) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
                account.add("cancel");
            }
        });
        // ShadowProcess keeps killed pids in static state. Without clearing it, a kill from an
        // earlier test could satisfy the wasKilled check in backClosesAndForceKills.
        ShadowProcess.clearKilledProcesses();
    }

    /** Opens the page in a new host activity, as the vendor SDK does. */
    private d open(String url, String pageType, String forceKillGame) {
        // setup() takes the activity to resumed, so it has a content view that the WebView can be
        // attached under.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> map = new HashMap<>();
        map.put("webUrl", url);
        map.put("pageType", pageType);
        map.put("forceKillGame", forceKillGame);
        d page = new d(host, map);
        page.驶();
        return page;
    }

    private static d.a bridge(d page) {
        // This returns null when nothing is registered under AppWebClient, which is how the tests
        // detect a refused URL or a bridge that was taken away.
        return (d.a) shadowOf(page.藛).getJavascriptInterface("AppWebClient");
    }

    private static void idle() {
        // Only tasks already due on the paused main looper run here; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vendorPage() {
        d page = open("https://pay.vivo.com.cn/cashier?oi=7", "1", "false");
        WebView web = page.藛;
        assertSame(web.getParent(), ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));
        // from=native is joined with & because this URL already has a query; the /result URL
        // below, which has no query, gets ?from=native instead.
        assertEquals("https://pay.vivo.com.cn/cashier?oi=7&from=native", shadowOf(web).getLastLoadedUrl());
        // Page type 1 is expected to request orientation 1, the platform value of
        // SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, host.getRequestedOrientation());
        assertNotNull(bridge(page).getFingerCode());

        // a link to another trusted page loads with from=native; Back walks back to the first page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.vivo.com.cn/result"));
        assertEquals("https://pay.vivo.com.cn/result?from=native", shadowOf(web).getLastLoadedUrl());
        // Both pages are pushed onto the shadow's history so that Back has an earlier entry to
        // return to.
        shadowOf(web).pushEntryToHistory("https://pay.vivo.com.cn/cashier?oi=7&from=native");
        shadowOf(web).pushEntryToHistory("https://pay.vivo.com.cn/result?from=native");
        // With history present, Back is expected to go back inside the WebView once and leave the
        // host running.
        assertTrue(page.示());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(host.isFinishing());

        // a foreign link is not loaded and takes the bridge away
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://evil.example/steal");
        assertEquals("https://pay.vivo.com.cn/result?from=native", shadowOf(web).getLastLoadedUrl());
        assertNull(bridge(page));
    }

    @Test
    public void bridgeChecksPageAgain() {
        d page = open("https://passport.vivo.com.cn/login", "0", "");
        // The reference is taken before the navigation, so the same object a page already holds is
        // exercised after the page has changed.
        d.a bridge = bridge(page);
        // the page navigated away (onPageStarted): each bridge call but close refuses it
        shadowOf(page.藛).getWebViewClient().onPageStarted(page.藛, "https://evil.example/", null);
        assertNull(bridge.getFingerCode());
        bridge.onVivoAccountLogin("{\"name\":\"n\",\"openid\":\"o1\",\"authtoken\":\"t\"}");
        // Idling first means any posted login report would already have reached the list, so an
        // empty list shows the login was refused and is not just pending.
        idle();
        assertTrue(account.isEmpty());
        bridge.close();
        idle();
        assertTrue(host.isFinishing());
        // Only a cancel is recorded, because the refused login never counted.
        assertEquals(List.of("cancel"), account);
    }

    @Test
    public void backClosesAndForceKills() {
        // This page has type 2, forceKillGame set to true, and no history to go back through.
        d page = open("https://www.vivo.com/notice", "2", "true");
        assertTrue(page.示());
        idle();
        assertTrue(host.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so the test can check it
        // afterwards.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(page.藛);
    }

    @Test
    public void trustedHosts() {
        // Each host here is a subdomain of one of two base domains, over http or https, with or
        // without a port.
        String[] trusted = {"https://x.vivo.com.cn/a", "http://m.vivo.com/b?c=1", "https://a.b.vivo.com:8443/"};
        // The refused cases cover userinfo before an @, a backslash before the @ or before the
        // dot, a lookalike name with no dot, a base domain used as the prefix of a longer host,
        // the bare base domain with no subdomain, and non-http schemes whose text merely contains
        // a trusted-looking host.
        String[] refused = {"https://evil.example@x.vivo.com.cn/", "https://evil.example\\@x.vivo.com.cn/",
                "https://evil.example\\.vivo.com/", "https://evilvivo.com/", "https://x.vivo.com.evil.example/",
                "https://vivo.com/", "javascript:alert(1)//x.vivo.com", "file:///sdcard/x.vivo.com"};
        for (String url : trusted) {
            // Every iteration opens a fresh host, so each URL is judged on its own.
            d page = open(url, "2", "");
            assertNotNull(url, bridge(page));
            assertTrue(url, shadowOf(page.藛).getLastLoadedUrl().endsWith("from=native"));
        }
        for (String url : refused) {
            d page = open(url, "2", "");
            assertNull(url, bridge(page));
            // A refused URL is never loaded at all, rather than loaded and then blocked.
            assertNull(url, shadowOf(page.藛).getLastLoadedUrl());
        }
    }

    @Test
    public void closeReportsByPageType() {
        // sign-in page closed after a page login: the login is reported, no cancel
        d login = open("https://passport.vivo.com.cn/login", "0", "");
        // The login JSON carries name, openid and authtoken. The callback records only the openid,
        // so this shows up as "login o1".
        bridge(login).onVivoAccountLogin("{\"name\":\"n\",\"openid\":\"o1\",\"authtoken\":\"t\"}");
        idle();
        assertEquals(List.of("login o1"), account);
        // No Back or close is issued here: the login alone is expected to finish the host.
        assertTrue(host.isFinishing());

        // pay page closed with a payment in progress: the payment ends as cancelled (-1)
        List<Integer> pay = new ArrayList<>();
        d cashier = open("https://pay.vivo.com.cn/cashier", "1", "");
        // payV2 is started after the cashier page opens, so it shares the cashier's host. The
        // lambda records only the result code.
        VivoUnionSDK.payV2(host, new VivoPayInfo.Builder().setCpOrderNo("o9").build(),
                (int code, OrderResultInfo info) -> pay.add(code));
        cashier.示();
        idle();
        assertEquals(List.of(-1), pay);

        // other page types report nothing
        account.clear();
        open("https://www.vivo.com/notice", "2", "").示();
        idle();
        assertTrue(account.isEmpty());
        // The pay list still holds its single -1, so closing a type 2 page does not report the
        // payment again.
        assertEquals(List.of(-1), pay);
    }
}
