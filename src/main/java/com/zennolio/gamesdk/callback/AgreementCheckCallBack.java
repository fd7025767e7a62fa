/*
 * Single callback fired when the user agrees to the user agreement.
 */
package com.zennolio.gamesdk.callback;

/**
 * 用户协议确认
 */
public interface AgreementCheckCallBack {
    void agreeClick();
}
