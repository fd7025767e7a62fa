/*
 * Outcomes of the auto-login wait dialog: switch account, or log in when the countdown ends.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * 自动登录等待框：切换账号或倒计时结束自动登录
 */
public interface SwiAccountCallBack {
    void swiAccount();

    void timeOutLogin();
}
