/*
 * Identifies the phone maker's ROM and asks maker-specific sources whether the screen has a notch.
 * The EMUI, MIUI, OPPO and Vivo checks accept either a system property, read through reflection on
 * android.os.SystemProperties, or a substring of Build.MANUFACTURER. The Flyme check uses
 * Build.DISPLAY or the maker name, and the Samsung and Lenovo checks use the maker name only. The
 * notch checks use vendor classes, a system feature or framework resources, and each
 * reflection-based check returns false when the class or member is missing.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机 ROM 判断与各厂商的刘海屏检测
 */
public class Rom {

    private static String getProp(String name) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Calls SystemProperties.get(name, ""), so a missing property gives "". A reflection
            // failure also gives "", and callers cannot tell the two cases apart.
            return (String) c.getMethod("get", String.class, String.class).invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isMaker(String maker) {
        // Lower-cases the manufacturer before matching a substring, so "HUAWEI" matches "huawei";
        // the argument must be lower case.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(maker);
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui")) || isMaker("huawei");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name")) || isMaker("xiaomi");
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom")) || isMaker("oppo");
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version")) || isMaker("vivo");
    }

    public static boolean isFlyme() {
        return (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) || isMaker("meizu");
    }

    public static boolean isSamSung() {
        return isMaker("samsung");
    }

    public static boolean isLenovo() {
        return isMaker("lenovo");
    }

    public static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Invokes hasNotchInScreen as a static method. On phones without the class, loading
            // throws and the result is false.
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Asks FtFeature.isFeatureSupport with a fixed flag. A missing class or method, or a false
     * answer, gives false.
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            Method m = c.getMethod("isFeatureSupport", int.class);
            return (Boolean) m.invoke(null, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchAtMiui(Context context) {
        // Only the exact value "1" counts; a missing property gives "" and therefore false.
        return "1".equals(getProp("ro.miui.notch"));
    }

    public static boolean hasNotchAtFlyme() {
        try {
            Class<?> c = Class.forName("flyme.config.FlymeFeature");
            return (Boolean) c.getDeclaredField("IS_FRINGE_DEVICE").get(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchAtSamSung(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no string with this name. A present but
        // empty string also counts as no notch.
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    public static boolean hasNotchAtLenovo(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_screen_has_notch", "bool", "android");
        // The lookup is by name, so when the bool resource is absent the id is 0 and the result is
        // false.
        return id > 0 && res.getBoolean(id);
    }

    /**
     * OPPO 刘海高度与状态栏高度一致
     */
    public static int getNotchSizeAtOppo(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns the framework status bar height in pixels, or 0 when that resource is not found.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
