// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// runs on the UI thread after a page login: the login page closes.
package com.vivo.unionsdk.j;

public class i implements Runnable {
    private final d.a bridge;
    private final com.vivo.sdkplugin.a.d account;

    public i(d.a bridge, com.vivo.sdkplugin.a.d account, String loginData) {
        this.bridge = bridge;
        this.account = account;
    }

    @Override
    public void run() {
        com.vivo.unionsdk.utils.l.驶("WebActivity", "logged in " + account.getName() + ", closing page");
        bridge.close();
    }
}
