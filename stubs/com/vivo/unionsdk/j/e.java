// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// touch listener of the page WebView: takes focus on touch so page inputs get the keyboard.
package com.vivo.unionsdk.j;

import android.view.MotionEvent;
import android.view.View;

public class e implements View.OnTouchListener {
    public e(d page) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
