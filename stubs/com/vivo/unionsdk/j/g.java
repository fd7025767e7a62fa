// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// WebChromeClient of the page: shows the load progress.
package com.vivo.unionsdk.j;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class g extends WebChromeClient {
    private final d page;

    public g(d page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        page.藟.setProgress(newProgress);
    }
}
