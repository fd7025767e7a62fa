package com.zennolio.gamesdk.utils;

/**
 * 防止重复点击：间隔内再次点击返回 true
 */
public class IsFastClickUtils {
    public static long lastClickTime;
    private static long lastDoubleClickTime;

    public static boolean isFastClick(int intervalMs) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(long intervalMs) {
        long time = System.currentTimeMillis();
        if (time - lastDoubleClickTime < intervalMs) {
            return true;
        }
        lastDoubleClickTime = time;
        return false;
    }
}
