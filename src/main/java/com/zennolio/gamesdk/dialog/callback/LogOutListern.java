/*
 * Single callback fired when the user chooses logout in the account center.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * 账号中心注销登录
 */
public interface LogOutListern {
    void logOut();
}
