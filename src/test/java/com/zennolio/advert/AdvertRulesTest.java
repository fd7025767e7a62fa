/*
 * Checks the rewarded-ad flow through XXAdvertManager with the test advert's simulated failures,
 * and the abstract advert base class against a server that answers getAdParams and records adLog.
 * Recorder turns each callback into a string, so a whole sequence can be compared with one
 * assertEquals. The first test advances the main looper by whole seconds, which drives the delayed
 * retry and play steps. The second test instead polls with AppHost.until while the base class
 * talks to the server in the background.
 */
package com.zennolio.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The rewarded ad's rules: init retries, error codes, the ad-params request and the step reports. */
@RunWith(RobolectricTestRunner.class)
public class AdvertRulesTest {

    /** Records what the ad reports, as a page would see it. */
    static class Recorder implements IXXAdvertCallback {
        /**
         * Callback events in order. A reward is stored with its JSON form, so its name and amount
         * are compared as well.
         */
        final List<String> events = new ArrayList<>();

        public void onInit() { events.add("init"); }
        public void onLoad() { events.add("load"); }
        public void onPlayStart() { events.add("start"); }
        public void onPlayComplete() { events.add("complete"); }
        public void onAdvertClose() { events.add("close"); }
        public void onReward(XXReward reward) { events.add("reward " + reward.toJsonStr()); }
        public void onError(int code, String msg) { events.add(code + " " + msg); }
    }

    private static void idle(int seconds) {
        // idleFor advances the looper clock and runs every task that falls due in that span,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void testAdvertRetriesInitFailsLoadThenPlays() throws Exception {
        // a fresh manager and test advert, as at the app's start
        AppHost.setStatic(XXAdvertManager.class, "instance", null);
        AppHost.setStatic(XXTestAdvert.class, "simulateInitFail", true);
        AppHost.setStatic(XXTestAdvert.class, "simulateLoadFail", true);
        AppHost.setStatic(XxLoadingDialog.class, "mLoadingDialog", null); // one a former test's window left
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder first = new Recorder();
        XXAdvertManager.getInstance().showAdvert(activity, first);
        idle(1);
        // After one second nothing has been reported, because the init failure is retried
        // silently.
        assertTrue("the failed init is retried, not reported", first.events.isEmpty());
        idle(1);
        // By three seconds in total, the retried init has reported success and the load failure
        // has reached the caller.
        idle(1);
        // load errors are not retried: -20 reaches the caller
        assertEquals("[init, -20 simulate load error!]", first.events.toString());

        Recorder second = new Recorder();
        // No new init event appears: the second call reuses the earlier initialization, and this
        // time the load succeeds.
        XXAdvertManager.getInstance().showAdvert(activity, second);
        idle(1);
        assertEquals("[load, start]", second.events.toString());
        idle(1);
        // A reward that was never filled in serializes amount 0 and a null name. complete, reward
        // and close all follow start one second later.
        assertEquals("[load, start, complete, reward {\"amount\":0,\"name\":null}, close]", second.events.toString());

        XXReward reward = new XXReward();
        reward.setAmount(10);
        reward.setName("金币 x10");
        // Parsing the JSON back checks that a non-ASCII name and the amount survive the round
        // trip.
        JSONObject json = new JSONObject(reward.toJsonStr());
        assertEquals("金币 x10", json.getString("name"));
        assertEquals(10, json.getInt("amount"));
    }

    @Test
    public void channelAdvertAsksForIdsAndReportsSteps() throws Exception {
        // The shared server records every request under its action, across all tests.
        StubServer server = AppHost.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what a channel advert does: the base class fetches its ids, then hands over to doADInit
        XXAbstractAdvert ad = new XXAbstractAdvert() {
            @Override
            protected void doADInit(Activity a, IXXAdvertCallback callback) {
                callback.onInit();
            }
        };
        Recorder rec = new Recorder();
        ad.init(activity, rec);
        // init is asynchronous, so the test polls for up to five seconds for the first callback.
        assertTrue(AppHost.until(() -> !rec.events.isEmpty(), 5000));
        assertEquals("[init]", rec.events.toString());
        StubServer.Req params = server.lastRequest("getAdParams");
        // The request sends mtype 67 and appid 1001. The returned ids follow from them: media id
        // m67_1001 and position id pos_1001_ followed by the place id that was requested.
        assertEquals("67", params.param("mtype"));
        assertEquals("1001", params.param("appid"));
        assertEquals("m67_1001", ad.getMediaId());
        assertEquals("pos_1001_" + params.param("placeid"), ad.getPosId());

        // Counting the earlier adLog requests keeps the check to this test's reports, because the
        // server is shared.
        int before = server.requests("adLog").size();
        ad.load(activity, rec);
        ad.onLoadReport();
        ad.onPlayErrorReport("视频解码失败");
        assertTrue(AppHost.until(() -> server.requests("adLog").size() == before + 2, 5000));
        List<StubServer.Req> logs = server.requests("adLog").subList(before, before + 2);
        // The two reports are not guaranteed to arrive in order, so step 1 tells the load report
        // apart from the play error.
        StubServer.Req loaded = logs.get(0).param("step").equals("1") ? logs.get(0) : logs.get(1);
        StubServer.Req failed = loaded == logs.get(0) ? logs.get(1) : logs.get(0);
        assertEquals(ad.getAdvertId(), loaded.param("ad_life_id"));
        // The advert id sent as ad_life_id has 32 characters.
        assertEquals(32, ad.getAdvertId().length());
        assertEquals("m67_1001", loaded.param("channel_mediaid"));
        assertEquals("1", loaded.param("ad_type"));
        // The failure report is step 5 and carries the error text in ad_ext_info.
        assertEquals("5", failed.param("step"));
        assertEquals("视频解码失败", failed.param("ad_ext_info"));

        // no ids configured for the app: init ends with -10
        XXAbstractAdvert unconfigured = new XXAbstractAdvert() {
            @Override
            protected void doADInit(Activity a, IXXAdvertCallback callback) {
                callback.onInit();
            }
        };
        Recorder none = new Recorder();
        // Listing the server's own domain in down_domains makes its getAdParams replies fail. The
        // finally block restores the setting even when the wait times out.
        server.set("down_domains", server.domain());
        try {
            unconfigured.init(activity, none);
            // The wait is longer here, to leave room for the failing fetch to end.
            assertTrue(AppHost.until(() -> !none.events.isEmpty(), 8000));
        } finally {
            server.set("down_domains", "");
        }
        assertEquals("[-10 获取广告参数失败!]", none.events.toString());
        // No media id is set when the fetch fails.
        assertNull(unconfigured.getMediaId());
    }
}
