/*
 * Checks runtime permissions through SoulPermission and builds the message shown when some are
 * missing. perms holds phone state plus both storage permissions, while storagePerms holds only
 * the storage pair. Each check method returns true as soon as any permission in its list is not
 * granted. getManifestPermissions reads the permissions that the app's own manifest requests.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zennolio.gamesdk.utils.permissions.bean.Permission;

import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    /**
     * Public and mutable, so changing it also changes what checkNeedPermission and
     * getPermissionDes examine.
     */
    public static String[] perms = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    private static String[] storagePerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean checkNeedPermission() {
        Permission[] checkResult = SoulPermission.getInstance().checkPermissions(perms);
        // A null check result counts as nothing missing, so the method returns false.
        if (checkResult != null) {
            for (int index = 0; index < checkResult.length; index++) {
                if (!checkResult[index].isGranted()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkNeedStoragePermission() {
        Permission[] checkResult = SoulPermission.getInstance().checkPermissions(storagePerms);
        if (checkResult != null) {
            for (int index = 0; index < checkResult.length; index++) {
                if (!checkResult[index].isGranted()) {
                    return true;
                }
            }
        }
        return false;
    }


    public static String getPermissionDes() {
        // The message is this header, one line per distinct description of a missing permission,
        // then the footer; with nothing missing, the header is followed directly by the footer.
        String msg = "当前游戏缺少以下必要权限:";
        Permission[] checkResult = SoulPermission.getInstance().checkPermissions(perms);
        if (checkResult != null) {
            for (int index = 0; index < checkResult.length; index++) {
                if (!checkResult[index].isGranted()) {
                    // A description already contained in the message is not added again, so two
                    // permissions sharing one description appear once.
                    if (!msg.contains(checkResult[index].getPermissionNameDesc())) {
                        msg += ("\n" + checkResult[index].getPermissionNameDesc());
                    }
                }
            }
        }
        msg += "\n请前往设置－>权限管理，打开权限后重新启动游戏";
        return msg;
    }


    /**
     * 获取Manifest中申请的权限列表
     */
    public static List<String> getManifestPermissions(Context context) {
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null signals that the package was not found.
            return null;
        }
        String[] strings = packageInfo.requestedPermissions;

        // Arrays.asList gives a fixed-size list backed by the array, so add and remove throw.
        return Arrays.asList(strings);
    }
}
