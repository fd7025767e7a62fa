/*
 * Event identified only by a free-form tag string that is set once in the constructor.
 */
package com.zennolio.mobile.eventbus;

/**
 * 以字符串标识的事件，如 close_login_dialog
 */
public class EventString {

    private String tag;

    public EventString(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
