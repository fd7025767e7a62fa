/*
 * Keeps one OkHttp WebSocket alive and relays its events to a single WsStatusListener on the main
 * thread. State moves through DISCONNECTED, CONNECTING, CONNECTED and RECONNECT through
 * synchronized accessors, while OkHttp's listener updates it from its own threads. After a
 * failure, or after a close not started by stopConnect, tryReconnect schedules reconnectRunnable
 * with a delay that grows by ten seconds per attempt, up to two minutes. startConnect clears the
 * manual-close flag and connects; stopConnect sets the flag, cancels pending retries and closes
 * the socket.
 */
package com.zennolio.gamesdk.okhttp3.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.gamesdk.okhttp3.websocket.listener.WsStatusListener;
import com.zennolio.gamesdk.utils.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 基于 OkHttp WebSocket 的长连接，断开后按递增间隔自动重连（主动断开除外）
 */
public class WsManager implements IWsManager {

    public static final int CONNECTED = 1;
    public static final int CONNECTING = 0;
    public static final int RECONNECT = 2;
    public static final int DISCONNECTED = -1;

    /**
     * Backoff step: attempt n waits n times this value, for example 10 s, 20 s, 30 s.
     */
    private static final long RECONNECT_INTERVAL = 10 * 1000;
    /**
     * Cap on the delay; from the 12th attempt on, every wait is 120 s.
     */
    private static final long RECONNECT_MAX_TIME = 120 * 1000;

    private final Context mContext;
    private final String wsUrl;
    private final boolean isNeedReconnect;
    private OkHttpClient mOkHttpClient;
    private WebSocket mWebSocket;
    private int mCurrentStatus = DISCONNECTED;
    /**
     * Set by stopConnect and cleared by startConnect; tryReconnect reads it so that a deliberate
     * close is not undone.
     */
    private boolean isManualClose;
    /**
     * Attempts made since the last successful open; onOpen and stopConnect reset it.
     */
    private int reconnectCount;
    private WsStatusListener wsStatusListener;
    private final Handler wsMainHandler = new Handler(Looper.getMainLooper());

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread. Going back through tryReconnect while offline raises the
            // count, so each offline check waits longer than the one before.
            if (!isNetworkConnected()) {
                // 无网络时不发起连接，继续等待下一次重连
                tryReconnect();
                return;
            }
            if (wsStatusListener != null) {
                wsStatusListener.onReconnect();
            }
            // buildConnect returns early while a connection is open or in progress, so a stray
            // retry cannot open a second socket.
            buildConnect();
        }
    };

    /**
     * OkHttp calls these methods on its own threads; state is updated here directly, and only the
     * listener calls are posted to the main thread.
     */
    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            // Stores the socket that actually opened and resets the backoff, so the next outage
            // starts again at 10 s.
            mWebSocket = webSocket;
            setCurrentStatus(CONNECTED);
            reconnectCount = 0;
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onOpen(response);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onMessage(text);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onMessage(bytes);
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            // Answers the peer's close with the same code and reason, which completes the closing
            // handshake so that onClosed follows.
            webSocket.close(code, reason);
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onClosing(code, reason);
                    }
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            setCurrentStatus(DISCONNECTED);
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onClosed(code, reason);
                    }
                }
            });
            if (!isManualClose) {
                tryReconnect();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            LogUtil.e("websocket failure:" + t.getMessage());
            setCurrentStatus(DISCONNECTED);
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onFailure(t, response);
                    }
                }
            });
            // No manual-close check here because tryReconnect performs it itself.
            tryReconnect();
        }
    };

    private WsManager(Builder builder) {
        mContext = builder.mContext;
        wsUrl = builder.wsUrl;
        isNeedReconnect = builder.needReconnect;
        mOkHttpClient = builder.mOkHttpClient;
    }

    public void setWsStatusListener(WsStatusListener wsStatusListener) {
        this.wsStatusListener = wsStatusListener;
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    @Override
    public synchronized boolean isWsConnected() {
        return mCurrentStatus == CONNECTED;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.mCurrentStatus = currentStatus;
    }

    @Override
    public void startConnect() {
        isManualClose = false;
        buildConnect();
    }

    @Override
    public void stopConnect() {
        isManualClose = true;
        // Cancels any scheduled retry first, so a retry cannot reopen the connection after this
        // close.
        wsMainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
        if (getCurrentStatus() == DISCONNECTED) {
            return;
        }
        // close returns false when the socket is already closing or closed; in that case the
        // listener is told directly with 1001, on the calling thread rather than by a post.
        if (mWebSocket != null && !mWebSocket.close(1000, "normal close") && wsStatusListener != null) {
            wsStatusListener.onClosed(1001, "abnormal close");
        }
        setCurrentStatus(DISCONNECTED);
    }

    private synchronized void buildConnect() {
        int status = getCurrentStatus();
        // Only CONNECTED and CONNECTING block a new attempt; RECONNECT and DISCONNECTED both go
        // ahead.
        if (status == CONNECTED || status == CONNECTING) {
            return;
        }
        setCurrentStatus(CONNECTING);
        // If the Builder was given no client, one is created on the first connect and reused for
        // later reconnects.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        }
        // The returned socket is stored at once, before it opens; send also checks isWsConnected,
        // so nothing is sent until onOpen.
        mWebSocket = mOkHttpClient.newWebSocket(new Request.Builder().url(wsUrl).build(), mWebSocketListener);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void tryReconnect() {
        if (!isNeedReconnect || isManualClose) {
            return;
        }
        // RECONNECT lets buildConnect go ahead when the timer fires.
        setCurrentStatus(RECONNECT);
        reconnectCount++;
        long delay = Math.min(reconnectCount * RECONNECT_INTERVAL, RECONNECT_MAX_TIME);
        // Removing first keeps at most one retry pending, however many times this is called.
        wsMainHandler.removeCallbacks(reconnectRunnable);
        wsMainHandler.postDelayed(reconnectRunnable, delay);
    }

    @Override
    public boolean sendMessage(String msg) {
        return send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        return send(byteString);
    }

    private boolean send(Object msg) {
        boolean isSend = false;
        // Sends only while CONNECTED; otherwise it returns false without retrying.
        if (mWebSocket != null && isWsConnected()) {
            isSend = msg instanceof String ? mWebSocket.send((String) msg) : mWebSocket.send((ByteString) msg);
            // OkHttp's send returns false when the socket is closing, closed or failed, or when
            // its outgoing queue is full; that case starts a retry.
            if (!isSend) {
                tryReconnect();
            }
        }
        return isSend;
    }

    public static final class Builder {
        private final Context mContext;
        private String wsUrl;
        private boolean needReconnect = true;
        private OkHttpClient mOkHttpClient;

        public Builder(Context context) {
            // Keeps the application context, so a passed-in Activity is not retained.
            mContext = context.getApplicationContext();
        }

        /**
         * Must be set before startConnect, because OkHttp rejects a null url when the request is
         * built.
         */
        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.mOkHttpClient = client;
            return this;
        }

        /**
         * Reconnecting stays on unless this is called with false.
         */
        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
