/*
 * Holds one player's session, account, server, role, phone and identity values, plus a WeChat app
 * id and an int bind flag. Every getter carries @JavascriptInterface, so when an instance is
 * registered on a WebView, page scripts can read these values. The setters are not annotated, so
 * only Java code can change them. Being Serializable lets the whole set be passed along in a
 * Bundle or Intent.
 */
package com.zennolio.skin.redpacket.bean;

import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default serialization covers them all. No serialVersionUID
 * is declared, so one is computed from the class shape.
 */
public class UserData implements Serializable {

    /**
     * The String fields stay null until set, and a script calling the matching getter then
     * receives null.
     */
    private String session_id;
    private String user_id;
    private String user_name;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;
    private String phone;
    private String real_name;
    private String card_id;
    private String wx_app_id;
    /**
     * Defaults to 0 until setBind_wx is called.
     */
    private int bind_wx;//是否绑定微信

    @JavascriptInterface
    public String getWx_app_id() {
        return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }

    @JavascriptInterface
    public int getBind_wx() {
        // Returned as a JavaScript number.
        return bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    @JavascriptInterface
    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    @JavascriptInterface
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @JavascriptInterface
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @JavascriptInterface
    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @JavascriptInterface
    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @JavascriptInterface
    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    @JavascriptInterface
    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    @JavascriptInterface
    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    @JavascriptInterface
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @JavascriptInterface
    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    @JavascriptInterface
    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

}
