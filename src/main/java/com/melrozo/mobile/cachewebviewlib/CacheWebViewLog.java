/*
 * Writes debug messages to the Android log under one fixed tag; the two-argument form logs only
 * when its flag is true.
 */
package com.melrozo.mobile.cachewebviewlib;

import android.util.Log;

/**
 * 日志
 */
class CacheWebViewLog {
    private static final String TAG = "CacheWebView";
    
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
    
    public static void d(String msg, boolean isOpen) {
        if (isOpen) {
            d(msg);
        }
    }
}
