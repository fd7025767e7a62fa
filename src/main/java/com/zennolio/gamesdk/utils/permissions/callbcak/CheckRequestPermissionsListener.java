/*
 * Result callback for SoulPermission: all granted gets the full checked array, otherwise only the
 * refused entries.
 */
package com.zennolio.gamesdk.utils.permissions.callbcak;

import com.zennolio.gamesdk.utils.permissions.bean.Permission;

public interface CheckRequestPermissionsListener {

    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
