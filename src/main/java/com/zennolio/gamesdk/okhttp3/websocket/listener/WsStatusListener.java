/*
 * Base class whose event methods all have empty bodies, so a subclass overrides only what it
 * needs. The onMessage overloads split text frames from binary ones, and onReconnect runs before
 * each automatic reconnect attempt.
 */
package com.zennolio.gamesdk.okhttp3.websocket.listener;

import okhttp3.Response;
import okio.ByteString;

/**
 * WebSocket 连接状态回调，均在主线程调用，按需重写
 */
public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
