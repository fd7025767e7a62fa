/*
 * Immutable result for one permission name: the raw grant code, whether a rationale may be shown,
 * and a display label for a set of common permissions.
 */
package com.zennolio.gamesdk.utils.permissions.bean;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * 单个权限的检查结果
 */
public class Permission {

    private final String permissionName;
    /**
     * Raw result code. isGranted compares it with PERMISSION_GRANTED, so any other value counts as
     * refused.
     */
    private final int grantResult;
    private final boolean shouldRationale;

    public Permission(String permissionName, int grantResult, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.shouldRationale = shouldRationale;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 被拒绝但未勾选“不再询问”，可以再次说明并申请
     */
    public boolean shouldRationale() {
        return shouldRationale;
    }

    /**
     * Groups related manifest permissions under one shared label; for example, both storage
     * permissions return the same text. Names outside the listed cases come back unchanged as the
     * label.
     */
    public String getPermissionNameDesc() {
        switch (permissionName) {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return "电话权限";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "存储权限";
            case Manifest.permission.CAMERA:
                return "相机权限";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风权限";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "定位权限";
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return "通讯录权限";
            default:
                return permissionName;
        }
    }
}
