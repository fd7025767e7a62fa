/*
 * Event object carrying the user name of the upgraded or closed account.
 */
package com.zennolio.mobile.eventbus;

/**
 * 账号升级或注销完成
 */
public class AccountUpgradeEvent {

    private String uname;

    public AccountUpgradeEvent(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}
