// Stand-in for the environment check SDK (com.hardy.safeverify, not served by any registry),
// loaded by reflection in XxClassInvokeUtils: isRoot() and env(Context, CallBack) report the
// device's root, emulator and debug state.
package com.hardy.safeverify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class SafeManager {

    public interface CallBack {
        void onComplete(String result);
    }

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * 检查运行环境，结果以 JSON 字符串交给 callBack
     */
    public static void env(Context context, CallBack callBack) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("root", isRoot());
            obj.put("emulator", isEmulator());
            obj.put("debug", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    || Debug.isDebuggerConnected());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onComplete(obj.toString());
    }
}
