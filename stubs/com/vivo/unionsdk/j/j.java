// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// runs in the background after a page login: records the login.
package com.vivo.unionsdk.j;

public class j implements Runnable {
    private final com.vivo.sdkplugin.a.d account;
    private final String loginInfo;

    public j(d.a bridge, com.vivo.sdkplugin.a.d account, String loginInfo) {
        this.account = account;
        this.loginInfo = loginInfo;
    }

    @Override
    public void run() {
        com.vivo.unionsdk.utils.l.驶("LoginRecord", "openId=" + account.getOpenId() + " " + loginInfo);
    }
}
