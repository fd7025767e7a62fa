/*
 * Event wrapping a single event-name string sent from the web payment page.
 */
package com.zennolio.mobile.eventbus;

/**
 * 网页支付页通知，如 close
 */
public class XxGetEventNotify {

    private String event;

    public XxGetEventNotify(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
