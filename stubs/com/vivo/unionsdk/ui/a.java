// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// the host of an SDK page: it holds the host activity and the page parameters and gives the page
// its create, close, back, permission and window hooks.
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import com.vivo.unionsdk.utils.l;

import java.util.Map;

public abstract class a {
    private static a sCurrent;
    protected Activity 驶;
    protected Map 始;

    public a(Activity activity, Map map) {
        this.驶 = activity;
        this.始 = map;
    }

    /** The page created last and not yet destroyed. */
    public static a current() {
        return sCurrent;
    }

    // Page created.
    protected void 驶() {
        sCurrent = this;
        藞();
    }

    // Screen orientation of the page.
    protected abstract void 藞();

    // Page destroyed.
    protected void 士() {
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    // Back key: closes the page; true means handled.
    public boolean 示() {
        藥();
        return true;
    }

    protected void 驶(int requestCode, String[] permissions, int[] grantResults) {
        l.始("UnionPage", "permission result " + requestCode + ", " + grantResults.length + " results");
    }

    protected Window 藡() {
        return 驶.getWindow();
    }

    // Closes the page on the main thread: tears it down and finishes the host activity.
    protected void 藥() {
        驶.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                士();
                驶.finish();
            }
        });
    }
}
