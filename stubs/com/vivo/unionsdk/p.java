// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: background runner.
package com.vivo.unionsdk;

public class p {
    public static void 驶(Runnable runnable) {
        new Thread(runnable, "union-worker").start();
    }
}
