/*
 * Combines the device API level and the app's targetSdkVersion in one check, returning true when
 * either is below Marshmallow.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.content.Context;
import android.os.Build;

public class PermissionTools {

    /**
     * 系统低于6.0或targetSdk低于23时没有运行时权限，安装即授予
     */
    public static boolean isOldPermissionSystem(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }
}
