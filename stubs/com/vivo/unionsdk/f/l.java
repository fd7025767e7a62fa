// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: device finger code.
package com.vivo.unionsdk.f;

import android.os.Build;

import java.util.UUID;

public class l {
    private static final l sInstance = new l();

    public static l 始() {
        return sInstance;
    }

    // A stable code for this device, derived from its build fingerprint and model.
    public String 藥() {
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + "|" + Build.MODEL).getBytes()).toString().replace("-", "");
    }
}
