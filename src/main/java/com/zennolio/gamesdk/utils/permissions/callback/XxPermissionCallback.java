/*
 * Receives permission outcomes: a no-argument hasPermission signal, and the granted or denied
 * permission arrays with their request code.
 */
package com.zennolio.gamesdk.utils.permissions.callback;

public interface XxPermissionCallback {
    public void hasPermission();

    /**
     * 申请成功的权限,在此回调中去做对应的处理
     */
    public void onPermissionsGranted(int requestCode, String[] perms);


    /**
     * 申请失败的权限,在此回调中去做对应的处理
     */
    public void onPermissionsDenied(int requestCode, String[] perms);
}
