// Stand-in for the vivo union SDK (sign-in and billing service, not served by any registry): channel info callback.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String data);
}
