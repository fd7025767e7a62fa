/*
 * Gives empty bodies for hasPermission and for the granted and denied callbacks, so subclasses
 * override only the ones they need.
 */
package com.zennolio.gamesdk.utils.permissions.callback;

/**
 * XxPermissionCallback 的空实现，按需重写
 */
public class XxPermissionCallbackAdapter implements XxPermissionCallback {

    @Override
    public void hasPermission() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
    }
}
