// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: log helper.
package com.vivo.unionsdk.utils;

import android.util.Log;

public class l {
    public static void 驶(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void 始(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void 示(String tag, String msg) {
        Log.w(tag, msg);
    }
}
