// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// runs on the UI thread: clears the history of the page's WebView.
package com.vivo.unionsdk.j;

public class k implements Runnable {
    public k(d.a bridge) {
    }

    @Override
    public void run() {
        com.vivo.unionsdk.ui.a page = com.vivo.unionsdk.ui.a.current();
        if (page instanceof d && ((d) page).藛 != null) {
            ((d) page).藛.clearHistory();
        }
    }
}
