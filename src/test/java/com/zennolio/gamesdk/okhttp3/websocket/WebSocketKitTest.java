/*
 * A Robolectric test of WebSocketUtils against a MockWebServer that upgrades two connections to
 * WebSockets. The server side records each socket and each text it receives, and answers every
 * text with a prefixed echo. The client listener records open, messages, reconnect and close as
 * strings in one list. The test then checks sending, a reconnect after the server drops the link,
 * and that stopConnect ends further reconnects.
 */
package com.zennolio.gamesdk.okhttp3.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.okhttp3.websocket.listener.WsStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** WebSocketUtils against a WebSocket on this machine: connect, send, receive, reconnect, stop. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketKitTest {

    @Test
    public void connectsSendsReconnectsAndStops() throws Exception {
        List<String> serverGot = new CopyOnWriteArrayList<>();
        // Keeps the server end of each accepted socket, so the test can close the first one from
        // the server side.
        List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();
        WebSocketListener serverSide = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                serverGot.add(text);
                // The echo carries the prefix "收到:", which the client checks for below.
                webSocket.send("收到:" + text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the client's close completes the close handshake from the server side.
                webSocket.close(code, reason);
            }
        };
        // Callbacks arrive on OkHttp threads while the test thread reads, so both lists are
        // copy-on-write.
        List<String> events = new CopyOnWriteArrayList<>();
        MockWebServer ws = new MockWebServer();
        // One upgrade response for the first connection and one for the reconnect. A third
        // connection attempt would find no upgrade queued.
        ws.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        ws.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        ws.start();
        WebSocketUtils utils = WebSocketUtils.getInstance();
        try {
            utils.startConnect(RuntimeEnvironment.getApplication(), "ws://localhost:" + ws.getPort() + "/game", new WsStatusListener() {
                @Override
                public void onOpen(Response response) {
                    events.add("open");
                }

                @Override
                public void onMessage(String text) {
                    events.add(text);
                }

                @Override
                public void onReconnect() {
                    events.add("reconnect");
                }

                @Override
                public void onClosed(int code, String reason) {
                    events.add("closed " + code);
                }
            });
            assertTrue(AppHost.until(() -> events.contains("open"), 5000));
            assertTrue(utils.sendData("心跳"));
            assertTrue(AppHost.until(() -> events.contains("收到:心跳"), 5000));
            // The server got exactly one text, the first one sent.
            assertEquals("[心跳]", serverGot.toString());

            // the server drops the connection: the helper connects again after its interval
            serverSockets.get(0).close(1001, "going away");
            assertTrue(AppHost.until(() -> events.contains("closed 1001"), 5000));
            // While disconnected, sendData reports failure instead of queueing the text.
            assertFalse(utils.sendData("丢失"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // This needs an "open" that comes after the "reconnect". The events text is the
            // failure message.
            assertTrue(events.toString(), AppHost.until(() -> events.lastIndexOf("open") > events.indexOf("reconnect")
                    && events.contains("reconnect"), 5000));
            assertTrue(utils.sendData("又来了"));
            assertTrue(AppHost.until(() -> events.contains("收到:又来了"), 5000));

            utils.stopConnect();
            assertFalse(utils.sendData("停止后"));
            // 130 s of looper time is well past the reconnect interval, so any timer still pending
            // would have fired.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
            AppHost.run(200);
            // Exactly one reconnect and two upgrade requests in total show that the stop also
            // stopped the reconnect loop.
            assertEquals(1, events.stream().filter("reconnect"::equals).count());
            assertEquals(2, ws.getRequestCount());
        } finally {
            // Runs even when an assertion fails, so no connection or server outlives the test.
            utils.stopConnect();
            ws.shutdown();
        }
    }
}
