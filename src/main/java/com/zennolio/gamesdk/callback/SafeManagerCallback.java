/*
 * Callback with a single no-argument success notification.
 */
package com.zennolio.gamesdk.callback;

public interface SafeManagerCallback {

    void onSuccess();
}
