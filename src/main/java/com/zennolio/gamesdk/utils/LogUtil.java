/*
 * Writes to Logcat under one tag. The debug flag stays false until init reads FLAG_DEBUGGABLE from
 * the application, so i, d and e log nothing before init is called.
 */
package com.zennolio.gamesdk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志工具：i/d/e 只在可调试包里输出，ir/er（请求日志）总是输出。
 */
public class LogUtil {
    private static final String TAG = "xinxin";
    private static boolean isDebug = false;

    public static void init(Application application) {
        isDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null", so null is never passed to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void ir(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void er(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
