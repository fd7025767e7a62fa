/*
 * Single notification that a password change or reset succeeded.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * 修改/重置密码成功
 */
public interface ChangePsdCallBack {
    void changePsdSucceed();
}
