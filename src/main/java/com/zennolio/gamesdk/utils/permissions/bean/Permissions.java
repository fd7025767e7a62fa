/*
 * Wraps the names to request. getPermissionsString returns the very array passed to build, in its
 * original order.
 */
package com.zennolio.gamesdk.utils.permissions.bean;

/**
 * 待申请的一组权限
 */
public class Permissions {

    private final String[] permissions;

    private Permissions(String[] permissions) {
        this.permissions = permissions;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions);
    }

    public String[] getPermissionsString() {
        return permissions;
    }
}
