/*
 * Full-screen Activity that hosts one WebView, exposes a WebJs bridge under JS_NAME and loads the
 * URL passed through startAct. After the first page finishes loading, it runs the requested
 * jsMethod once on the page's SDK object. The same isForce flag is given to WebJs and also makes
 * the back key do nothing. Otherwise the back key walks back through the WebView history before
 * closing.
 */
package com.zennolio.skin.redpacket.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.skin.redpacket.js.WebJs;

/**
 * 红包皮肤的网页 SDK 页面：加载完成后执行 jsMethod（如 goBindPhone()）跳到对应功能；
 * 强制模式（强制绑定、实名）下返回键无效，只能由页面关闭。
 */
public class XxWebActivity_redpacket extends Activity {

    /** 页面通过 window.xxAndroidSDK 调用 WebJs 的方法 */
    public static final String JS_NAME = "xxAndroidSDK";
    private WebView mWebView;
    /**
     * Script call appended to the page's SDK object; for example, goBindPhone() is run as
     * javascript:xxWapMixedSDK.goBindPhone().
     */
    private String jsMethod;
    private boolean isForce;
    private boolean jsDone;

    public static void startAct(Context context, String url, String jsMethod) {
        startAct(context, url, jsMethod, false);
    }

    public static void startAct(Context context, String url, String jsMethod, boolean isForce) {
        Intent intent = new Intent(context, XxWebActivity_redpacket.class);
        intent.putExtra("url", url);
        intent.putExtra("jsMethod", jsMethod);
        intent.putExtra("isForce", isForce);
        // Starting from a context that is not an Activity, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, which happens later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String url = getIntent().getStringExtra("url");
        jsMethod = getIntent().getStringExtra("jsMethod");
        isForce = getIntent().getBooleanExtra("isForce", false);
        LogUtil.i("XxWebActivity_redpacket url : " + url + " jsMethod : " + jsMethod);

        mWebView = new WebView(this);
        // A transparent background lets whatever lies behind the WebView show through where the
        // page draws nothing.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The bridge is registered before loadUrl, so the first page can already call it.
        mWebView.addJavascriptInterface(new WebJs(this, mWebView, isForce), JS_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                // 只在首次加载完成时跳转，页面内再跳转不重复执行
                if (!jsDone && !TextUtils.isEmpty(jsMethod)) {
                    jsDone = true;
                    view.loadUrl("javascript:xxWapMixedSDK." + jsMethod);
                }
            }
        });
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (isForce) {
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released along
        // with the Activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
