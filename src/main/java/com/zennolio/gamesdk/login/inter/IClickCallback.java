/*
 * Lets login pages ask their host to show account login, phone login or registration.
 */
package com.zennolio.gamesdk.login.inter;

/**
 * 登录框内切换页面
 */
public interface IClickCallback {
    void onClickAcountLogin();

    void onClickPhoneLogin();

    void onClickRegister();
}
