package com.welrinex.permission;

/**
 * Receives the outcome of a single permission request.
 */
public interface NbxPermissionAgreeCallback {
    /**
     * permission request result
     * 用户权限请求结果回调接口
     */
    void userAgreePermission(String permission,boolean userAgree);

}
