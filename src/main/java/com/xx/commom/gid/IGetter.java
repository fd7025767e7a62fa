package com.xx.commom.gid;

/**
 * 获取 OAID 的结果回调
 */
public interface IGetter {

    /**
     * Receives the OAID on success. Failures go to onOAUIDGetFail with their cause.
     */
    void onOAUIDGetSuccess(String oaid);

    void onOAUIDGetFail(Exception e);
}
