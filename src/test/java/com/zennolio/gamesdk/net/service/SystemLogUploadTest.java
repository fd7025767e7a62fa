/*
 * A Robolectric test of SystemService's log uploads to the stub server's sdkErrorLog endpoint. It
 * counts the requests recorded before and after three upload calls, one of which has a null
 * message, and then checks the fields of the error upload.
 */
package com.zennolio.gamesdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrozo.mobile.h5.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** SystemService's error and info log uploads (sdkErrorLog.php). */
@RunWith(RobolectricTestRunner.class)
public class SystemLogUploadTest {

    @Test
    public void errorAndInfoLogsAreUploaded() throws Exception {
        StubServer server = AppHost.server();
        // Only requests made after this point are counted, so uploads recorded earlier do not skew
        // the count.
        int before = server.requests("sdkErrorLog").size();
        SystemService.getInstance().upInfoToServerThread("XxConnectSDK", null); // nothing to send: dropped quietly
        SystemService.getInstance().upErrorToServer("XxConnectSDK", "get order failed, the state is 0");
        SystemService.getInstance().upInfoToServerThread("XXPluginFactory", "initPlugin: no plugin");
        // After two uploads arrive, the extra 100 ms wait lets a late third one show up, which
        // would mean the null message was sent.
        assertTrue(AppHost.until(() -> server.requests("sdkErrorLog").size() == before + 2, 5000));
        AppHost.run(100);
        assertEquals(before + 2, server.requests("sdkErrorLog").size());
        StubServer.Req error = null;
        // The loop keeps the last request whose class is XxConnectSDK, so the order in which the
        // two uploads arrive does not matter.
        for (StubServer.Req r : server.requests("sdkErrorLog").subList(before, before + 2)) {
            error = "XxConnectSDK".equals(r.param("class")) ? r : error;
        }
        assertEquals("/mpsw/sdkErrorLog.php", error.path);
        // The comma in the message arrives as a hyphen.
        assertEquals("get order failed- the state is 0", error.param("log"));
        assertEquals("info", error.param("loglevel"));
        assertEquals("1001", error.param("appid"));
        assertEquals("67", error.param("mtype"));
        assertEquals("com.zennolio.h5.jbdfwzk", error.param("packagename"));
    }
}
