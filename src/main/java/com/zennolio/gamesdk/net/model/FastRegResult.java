/*
 * Quick-registration result that carries a generated user name and password on top of the common
 * fields; toString reports only ret and uname.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 一键注册生成的账号和密码
 */
public class FastRegResult extends BaseData {

    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    public String toString() {
        return "FastRegResult{ret=" + getRet() + ", uname='" + uname + "'}";//密码不打印
    }
}
