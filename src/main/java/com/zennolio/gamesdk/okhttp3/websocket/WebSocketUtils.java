/*
 * Keeps one connection manager behind a lazily created singleton. startConnect stops and drops any
 * earlier manager before it builds and starts a new one. stopConnect clears the manager. sendData
 * forwards text only while a manager exists and reports itself connected.
 */
package com.zennolio.gamesdk.okhttp3.websocket;

import android.content.Context;

import com.zennolio.gamesdk.okhttp3.websocket.listener.WsStatusListener;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class WebSocketUtils {

    private static WebSocketUtils mInstance;
    private WsManager wsManager;

    public static WebSocketUtils getInstance() {
        if (mInstance == null) {

            mInstance = new WebSocketUtils();
        }
        return mInstance;
    }

    /**
     * 连接websocket
     * {@Param context} context
     * {@Param wsUrl} 链接地址
     * {@Param wsStatusListener} 连接回调
     */
    public void startConnect(Context context, String wsUrl, WsStatusListener wsStatusListener) {
        // Stopping the old manager first keeps its socket from staying open after its reference is
        // replaced.
        if (wsManager != null) {
            wsManager.stopConnect();
            wsManager = null;
        }
        // The client pings every 15 seconds and retries failed connections, and
        // needReconnect(true) is passed to the manager's builder.
        wsManager = new WsManager.Builder(context)
                .client(
                        new OkHttpClient().newBuilder()
                                .pingInterval(15L, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build())
                .needReconnect(true)
                .wsUrl(wsUrl)
                .build();
        wsManager.setWsStatusListener(wsStatusListener);
        wsManager.startConnect();
    }

    /**
     * 断开连接
     */
    public void stopConnect() {
        if (wsManager != null) {
            wsManager.stopConnect();
            wsManager = null;
        }
    }

    /**
     * 发送数据
     */
    public boolean sendData(String text) {
        // Returns false without sending when there is no manager or it is not connected; otherwise
        // it returns the manager's own result.
        boolean sendBoolean = false;
        if (wsManager != null && wsManager.isWsConnected()) {
            sendBoolean = wsManager.sendMessage(text);
        }
        return sendBoolean;
    }
}
