/*
 * Event wrapping one integer code that is fixed at construction and read through getCode.
 */
package com.zennolio.mobile.eventbus;

/**
 * 登录框事件：1 关闭，2 一键登录失败转手机号登录
 */
public class LoginEvent {

    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
