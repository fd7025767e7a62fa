// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: anti-addiction notice.
package com.vivo.sdkplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vivo.unionsdk.utils.g;

public class a_2 {
    private static final a_2 sInstance = new a_2();

    public static a_2 驶() {
        return sInstance;
    }

    // Shows the anti-addiction message; forceExit ends the game.
    public void 驶(final Context context, final String message, final boolean forceExit) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                if (forceExit) {
                    g.士();
                }
            }
        });
    }
}
