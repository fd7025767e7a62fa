// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: display helper.
package com.vivo.unionsdk.utils;

import android.content.Context;

public class e {
    // dp to px.
    public static int 驶(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
