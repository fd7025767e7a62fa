/*
 * Common result envelope with ret, msg and error and their getters and setters; most response
 * models in this package extend it. Unset ints read 0, so an unset ret never equals the success
 * value.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 接口返回的基础数据：ret == 1 成功，error == -7 需重新登录，ret == 100002 防沉迷
 */
public class BaseData {
    private int ret;
    private String msg;
    private int error;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
