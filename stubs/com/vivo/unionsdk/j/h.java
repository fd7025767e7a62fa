// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// download listener of the page: hands downloads to the system browser.
package com.vivo.unionsdk.j;

import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.utils.l;

public class h implements android.webkit.DownloadListener {
    private final d page;

    public h(d page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            page.藛.getContext().startActivity(intent);
        } catch (Exception ex) {
            l.示("WebActivity", "download failed: " + ex.getMessage());
        }
    }
}
