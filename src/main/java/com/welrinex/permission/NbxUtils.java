/*
 * Resource lookup by name plus screen size helpers, all read from the context's Resources.
 */
package com.welrinex.permission;

import android.content.Context;
import android.util.DisplayMetrics;

public class NbxUtils {

    /**
     * 按名称查找资源 id，找不到时为 0
     */
    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier takes the name first and the type second, the reverse of this method's
        // parameter order.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, so width and height swap when the device rotates.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
