// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: account result dispatcher:
// hands login results to the game's VivoAccountCallback on the main thread.
package com.vivo.unionsdk.f;

import android.os.Handler;
import android.os.Looper;

import com.vivo.sdkplugin.a.d;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.utils.l;

public class aq {
    private static final aq sInstance = new aq();
    private final Handler main = new Handler(Looper.getMainLooper());
    private VivoAccountCallback callback;

    public static aq 驶() {
        return sInstance;
    }

    public void setCallback(VivoAccountCallback callback) {
        this.callback = callback;
    }

    // Login succeeded.
    public void 驶(final d account) {
        l.驶("AccountResult", "login openId=" + account.getOpenId());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLogin(account.getName(), account.getOpenId(), account.getAuthToken());
            }
        });
    }

    // Login page result; a non-zero code means it closed without a login, which the game gets as
    // a cancel.
    public void 驶(int type, String data, int code) {
        l.驶("AccountResult", "type=" + type + " code=" + code + " data=" + data);
        if (code != 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onVivoAccountLoginCancel();
                }
            });
        }
    }
}
