/*
 * Stored account record with short fields u, p and s, each with a getter and setter, plus an int
 * flag that has only a getter. It does not extend BaseData.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 账号记录：u 账号，p 密码，s 是否保存密码
 */
public class LoginInfo {

    private String u;
    private String p;
    private boolean s;
    private int is_yyb;//1 应用宝账号

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
