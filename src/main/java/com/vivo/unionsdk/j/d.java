/*
 * Hosts a full-screen web page. 驶() builds a WebView with an error label and a thin progress bar,
 * configures it, reads pageType, webUrl and forceKillGame from this.始, and loads the URL only when
 * 式 accepts its host. Accepted pages get the AppWebClient bridge (inner class a), whose methods
 * check the current URL in 藨 again before acting. A back press steps through WebView history
 * first. On teardown, 俅 reports the outcome for the page type, and then the WebView is detached
 * and destroyed.
 */
package com.vivo.unionsdk.j;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.a_2;
import com.vivo.unionsdk.f.aq;
import com.vivo.unionsdk.p;
import com.vivo.unionsdk.utils.l;
import com.vivo.unionsdk.utils.n;

import java.util.HashMap;
import java.util.Map;

public class d extends com.vivo.unionsdk.ui.a {
    /**
     * The page WebView; it is null after 士() has run.
     */
    WebView 藛;

    TextView 藞;

    ProgressBar 藟;

    volatile String 藨;

    /**
     * Set to true by the bridge's clearHistory for any mode other than 0.
     */
    boolean 藡;

    /**
     * The URL actually loaded: webUrl passed through n.驶 together with a map holding from=native.
     */
    private String 藠;

    /**
     * Becomes true after a bridge login; once set, 俅 skips the aq report for page type 0.
     */
    private boolean 藥 = false;

    /**
     * Parsed from the forceKillGame entry; when true, a back press with no WebView history calls
     * g.士().
     */
    private boolean 讬 = false;

    /**
     * Page type read from pageType; the default of -1 (absent or unparsable) makes 俅 report
     * nothing.
     */
    private int 藦 = -1;

    // Reports the page result on close, depending on the page type.
    private void 俅() {
        // Page type 0 reports through aq only when no login arrived through the bridge; type 1
        // reports only when com.vivo.unionsdk.d.a.驶().式() is true.
        if (this.藦 == 0) {
            if (!this.藥) {
                com.vivo.unionsdk.f.aq.驶().驶(1, null, -1);
            }
        } else if (this.藦 == 1 && com.vivo.unionsdk.d.a.驶().式()) {
            com.vivo.unionsdk.d.a.驶().驶(this.驶);
        }
    }

    /**
     * Example: "1" sets 藦 to 1; "x" throws NumberFormatException, which is logged and leaves 藦
     * unchanged; a null or empty value is skipped.
     */
    private void 始(String pageType) {
        try {
            if (!TextUtils.isEmpty(pageType)) {
                this.藦 = Integer.valueOf(pageType).intValue();
            }
        } catch (NumberFormatException ex) {
            l.驶("WebActivity", ex.toString());
        }
    }

    // Only http(s) URLs on vivo hosts, without user info, are trusted.
    private boolean 式(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // Each suffix starts with a dot, so a bare host equal to a suffix without its leading dot
        // does not match; user info and hosts containing a backslash are refused before the suffix
        // test.
        String[] trustedSuffixes = {".vivo.com.cn", ".vivo.com"};
        Uri uri = Uri.parse(url);
        if (uri.getUserInfo() != null) {
            return false;
        }
        String host = uri.getHost();
        l.始("WebActivity", "[+]real url host is: " + host);
        if (host.contains("\\")) {
            return false;
        }
        for (String suffix : trustedSuffixes) {
            if (host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private void 讬() {
        // The window resizes for the soft keyboard, so page inputs stay visible.
        藡().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Children are added in the order WebView, error label, progress bar, so each later view
        // draws over the earlier ones; the progress bar, added last, spans the full width on top.
        RelativeLayout relativeLayout = new RelativeLayout(this.驶);
        this.藛 = new WebView(this.驶);
        relativeLayout.addView(this.藛, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.藞 = new TextView(this.驶);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(this.藞, layoutParams);
        // The error text sits centred over the WebView and stays hidden until a load failure shows
        // it.
        this.藞.setText("请检查网络或稍后再试");
        this.藞.setBackgroundColor(Color.WHITE);
        this.藞.setGravity(Gravity.CENTER);
        this.藞.setVisibility(View.GONE);
        this.藛.setOnTouchListener(new e(this));
        this.藟 = new ProgressBar(this.驶, null, android.R.attr.progressBarStyleHorizontal);
        relativeLayout.addView(this.藟, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.vivo.unionsdk.utils.e.驶(this.驶, 2.0f)));
        this.驶.setContentView(relativeLayout);
    }

    private void 賭() {
        // Runs after 讬() has created 藛.
        WebSettings settings = this.藛.getSettings();
        settings.setJavaScriptEnabled(true);
        // This cache mode is overridden below by LOAD_NO_CACHE; only the last call takes effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCachePath(this.驶.getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.藛.setHorizontalScrollBarEnabled(false);
        this.藛.setVerticalScrollBarEnabled(false);
        // After these removals, the only interface this class adds is AppWebClient, in 驶(String).
        this.藛.removeJavascriptInterface("searchBoxJavaBridge_");
        this.藛.removeJavascriptInterface("accessibility");
        this.藛.removeJavascriptInterface("accessibilityTraversal");
        this.藛.setWebViewClient(new f(this));
        this.藛.setWebChromeClient(new g(this));
        this.藛.setDownloadListener(new h(this));
    }

    public d(Activity activity, Map map) {
        super(activity, map);
    }

    @Override
    protected void 士() {
        // 俅 runs first so the report happens while the WebView still exists; the view is removed
        // from its parent before destroy() and is then nulled, so later null checks see it as
        // gone.
        俅();
        if (this.藛 != null) {
            this.藛.clearHistory();
            this.藛.removeAllViews();
            ((ViewGroup) this.藛.getParent()).removeView(this.藛);
            this.藛.destroy();
            this.藛 = null;
        }
        super.士();
    }

    @Override
    public boolean 示() {
        // Going back in page history consumes the press and returns true; otherwise the method
        // falls through to super.示(), calling g.士() first when 讬 is set.
        if (this.藛 != null && this.藛.canGoBack()) {
            this.藛.goBack();
            return true;
        } else if (this.讬) {
            com.vivo.unionsdk.utils.g.士();
        }
        return super.示();
    }

    @Override
    protected void 藞() {
        try {
            // Locks to portrait; a failure is logged rather than crashing the page.
            if (this.驶.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.驶.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            l.示("WebActivity", "lockScreenOrientation exception:" + e.getMessage());
        }
    }

    @Override
    protected void 驶() {
        // Order matters: requestWindowFeature must come before setContentView inside 讬(), the
        // WebView must exist before 賭() configures it, and 藦 is read before the URL loads.
        // Boolean.parseBoolean sets 讬 only for a case-insensitive "true".
        super.驶();
        this.驶.requestWindowFeature(Window.FEATURE_NO_TITLE);
        讬();
        賭();
        始((String) this.始.get("pageType"));
        驶((String) this.始.get("webUrl"));
        if (!TextUtils.isEmpty((CharSequence) this.始.get("forceKillGame"))) {
            this.讬 = Boolean.parseBoolean((String) this.始.get("forceKillGame"));
        }
    }

    @Override
    protected void 驶(int requestCode, String[] permissions, int[] grantResults) {
        super.驶(requestCode, permissions, grantResults);
        if (requestCode == 9527 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    // The JS bridge is only exposed to trusted pages.
    protected void 驶(String url) {
        // An empty URL changes nothing. An untrusted URL removes the bridge and is not loaded. A
        // trusted URL gets the bridge, and 藨 is set before loadUrl so that calls from the new page
        // pass the host check.
        if (!TextUtils.isEmpty(url)) {
            if (!式(url)) {
                if (this.藛 != null) {
                    this.藛.removeJavascriptInterface("AppWebClient");
                }
            } else if (this.藛 != null) {
                this.藛.addJavascriptInterface(new a(), "AppWebClient");
                HashMap hashMap = new HashMap();
                hashMap.put("from", "native");
                this.藠 = n.驶(url, hashMap);
                com.vivo.unionsdk.j.a.始(this.驶, this.藠);
                this.藨 = this.藠;
                this.藛.loadUrl(this.藠);
            }
        }
    }

    /**
     * Page JavaScript calls these methods. Every method except close() first requires 式(藨), so for
     * a recorded URL that fails the host test they have no effect and getFingerCode returns null.
     */
    class a {
        a() {
        }

        @JavascriptInterface
        public void onVivoAccountLogin(String loginData) {
            l.驶("WebActivity", "onVivoAccountLogin");
            // Setting 藥 stops the close-time type-0 report. The parsed account goes to aq, is
            // posted to the WebView's thread via i, and is passed with loginInfo to p.驶 via j.
            if (d.this.式(d.this.藨)) {
                d.this.藥 = true;
                String loginInfo = com.vivo.unionsdk.j.a.式(loginData);
                com.vivo.sdkplugin.a.d account = com.vivo.unionsdk.j.a.始(loginData);
                aq.驶().驶(account);
                d.this.藛.post(new i(this, account, loginData));
                p.驶(new j(this, account, loginInfo));
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int type) {
            // Only type 1 acts; clearAllCookie() repeats the host check itself.
            if (d.this.式(d.this.藨) && type == 1) {
                clearAllCookie();
                if (d.this.藛 != null) {
                    com.vivo.unionsdk.j.a.始(d.this.驶, d.this.藠);
                }
            }
        }

        @JavascriptInterface
        public void onPayResult(int code, String msg, String extra) {
            if (d.this.式(d.this.藨)) {
                com.vivo.unionsdk.d.a.驶().驶(code, msg, extra);
            }
        }

        @JavascriptInterface
        public void addAccountSecretParam(String param) {
            if (d.this.式(d.this.藨)) {
                com.vivo.unionsdk.j.a.驶(d.this.驶, param);
            }
        }

        @JavascriptInterface
        public void restartPay(String cpt, String t) {
            if (d.this.式(d.this.藨)) {
                l.始("WebActivity", "restartPay, cpt=" + cpt + ", t=" + t);
                com.vivo.unionsdk.d.a.驶().驶(d.this.驶);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            l.示("CookieShareManager", "clearAllCookie!!!");
            if (d.this.式(d.this.藨)) {
                com.vivo.unionsdk.j.a.驶();
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            if (d.this.式(d.this.藨)) {
                return com.vivo.unionsdk.f.l.始().藥();
            }
            return null;
        }

        @JavascriptInterface
        public void clearHistory(int mode) {
            if (d.this.式(d.this.藨)) {
                // Mode 0 posts k onto the WebView's thread; any other mode only sets 藡.
                if (mode == 0) {
                    if (d.this.藛 != null) {
                        d.this.藛.post(new k(this));
                    }
                } else {
                    d.this.藡 = true;
                }
            }
        }

        @JavascriptInterface
        public void doAntiAddiction(String data, boolean flag) {
            l.驶("WebActivity", "doAntiAddiction");
            if (d.this.式(d.this.藨)) {
                a_2.驶().驶(d.this.驶.getApplicationContext(), data, flag);
            }
        }

        @JavascriptInterface
        public void forceKillGame() {
            if (d.this.式(d.this.藨)) {
                com.vivo.unionsdk.utils.g.士();
            }
        }

        @JavascriptInterface
        public void close() {
            // Unlike every other bridge method, this one runs without the host check.
            d.this.藥();
        }
    }
}
