/*
 * Event object carrying the user name of the changed account, fixed at construction.
 */
package com.zennolio.mobile.eventbus;

/**
 * 账号变更(如修改密码)，订阅者关闭账号相关界面
 */
public class AccountChangeEvent {

    private String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}
