/*
 * Throttles clicks by comparing the current time with the last accepted click. An accepted click
 * (false) updates the stored time; a rejected click (true) leaves it unchanged.
 */
package com.zennolio.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击：间隔内再次点击返回 true
 */
public class IsFastClickUtils {
    public static long lastClickTime;
    // 每个间隔各记各的：支付框在 onClick 里查 1500，支付方法里再查 2000，同一次点击不互相拦
    private static final Map<Long, Long> lastDoubleClickTimes = new HashMap<>();

    public static boolean isFastClick(int intervalMs) {
        long time = System.currentTimeMillis();
        // One timestamp is shared by every interval: after an accepted click at t=0, a call at
        // t=800 with 1000 returns true.
        if (time - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(long intervalMs) {
        long time = System.currentTimeMillis();
        Long last = lastDoubleClickTimes.get(intervalMs);
        // The first call for a given interval finds no entry and is always accepted.
        if (last != null && time - last < intervalMs) {
            return true;
        }
        lastDoubleClickTimes.put(intervalMs, time);
        return false;
    }
}
