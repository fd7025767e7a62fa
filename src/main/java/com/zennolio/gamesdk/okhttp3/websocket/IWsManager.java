/*
 * Contract for a websocket connection manager: reading and setting its status, starting and
 * stopping it, and sending text or binary messages.
 */
package com.zennolio.gamesdk.okhttp3.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

interface IWsManager {
    WebSocket getWebSocket();

    boolean isWsConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    void startConnect();

    void stopConnect();

    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);


}
