/*
 * Returns the OS release, model and brand straight from Build, and the network type from
 * NetworkCheck; MobileInfoUtil delegates to these methods.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.os.Build;

import com.zennolio.gamesdk.net.net.NetworkCheck;

/**
 * 系统信息
 */
public class SystemUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 上网类型，取值见 NetworkCheck.getNetworkState
     */
    public static int getNetwordType(Context context) {
        return NetworkCheck.getNetworkState(context);
    }
}
