// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// WebViewClient of the page: navigation goes through the page's trust check, the progress bar
// and error text follow the load, and a requested history clear runs after the load.
package com.vivo.unionsdk.j;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class f extends WebViewClient {
    private final d page;

    public f(d page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        page.驶(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        page.藨 = url;
        page.藟.setVisibility(View.VISIBLE);
        page.藞.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        page.藟.setVisibility(View.GONE);
        if (page.藡) {
            page.藡 = false;
            view.clearHistory();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            page.藞.setVisibility(View.VISIBLE);
        }
    }
}
