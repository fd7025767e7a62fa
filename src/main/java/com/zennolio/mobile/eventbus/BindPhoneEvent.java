/*
 * Event carrying the new binding state: true when a phone is now bound.
 */
package com.zennolio.mobile.eventbus;

/**
 * 手机绑定状态变化
 */
public class BindPhoneEvent {

    private boolean bindPhone;

    public BindPhoneEvent(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }
}
