// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: process helper.
package com.vivo.unionsdk.utils;

import android.os.Process;

public class g {
    // Kills the game process.
    public static void 士() {
        l.示("UnionProcess", "force kill game");
        Process.killProcess(Process.myPid());
    }
}
