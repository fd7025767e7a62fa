package com.zennolio.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.XxGetEventNotify;
import de.greenrobot.event.EventBus;

public class XxWebReActivity extends Activity {
    /**
     * Intent extra key that holds the URL to load; onCreate reads it with no default value.
     */
    private final String PAY_URL = "pay_url";
    /**
     * URL prefix that is launched as an external VIEW intent instead of being loaded in the
     * WebView.
     */
    private final String PAY_WX = "weixin:";
    /**
     * URL prefix that parseAlipayScheme matches; such URLs are also launched as external VIEW
     * intents.
     */
    private final String PAY_AL = "alipays://";
    /**
     * Payload of the XxGetEventNotify posted on the default EventBus when the user backs out of
     * the page.
     */
    private final String CLOSE = "close";
    private String mPath;
    private WebView mWeb_Recharge;
    /**
     * Set in onStop. Once it is true, the next onResume finishes the activity.
     */
    private boolean isEnter=false;
    /**
     * Incremented by each onPause. onResume finishes the activity once it reaches 2, even if
     * onStop never ran.
     */
    private int onPauseTimes=0;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title feature and the
        // fullscreen flag are set first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and the WebView id are looked up by resource type and name through XxUtils
        // rather than through R constants.
        setContentView(XxUtils.addRInfo(this, "layout", "xinxin_web_recharge"));
        mPath = this.getIntent().getStringExtra(PAY_URL);
        mWeb_Recharge = (WebView) findViewById(XxUtils.addRInfo(this, "id", "xinxin_web_recharge"));
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWeb_Recharge.getSettings().setSafeBrowsingEnabled(false);
        }
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
        // Exposed to page scripts as window.imagelistner; the script that openImage() injects
        // calls it.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        mWeb_Recharge.loadUrl(mPath);
    }

    /**
     * Bridge whose only method closes the activity when page JavaScript calls it; the Context
     * argument is not kept.
     */
    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context c) {
        }


        /**
         * The annotation is what makes the method reachable from JavaScript on API 17 and later;
         * the img argument is ignored.
         */
        @JavascriptInterface
        public void openImage(String img) {
            finish();
        }
    }

    /**
     * Sets an onclick on the first anchor of the loaded page so that tapping that link closes the
     * activity through the bridge. onPageFinished calls it after every page load.
     */
    private void openImage() {
        mWeb_Recharge.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src);  " +
                "}" +
                "})()");
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the CLOSE event then tells listeners
        // that the page was dismissed.
        super.onBackPressed();
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new XxGetEventNotify(CLOSE));
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the page instead of navigating web history; other keys, such
        // as volume, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb_Recharge.setBackground(null);
            finish();
            EventBus.getDefault().post(new XxGetEventNotify(CLOSE));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 waits 300 ms before finishing; any other result finishes at once. The
        // Handler posts to the looper of the thread that calls it.
        if (requestCode == 2) {
            LogUtil.i("支付宝客户端返回浏览器");
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }catch (Exception e){
                finish();
            }
        }else {
            finish();
        }

    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.i("url : " + url);

            try {
                // Runs the same dispatch as shouldOverrideUrlLoading, so a payment URL reaching
                // either callback opens the external app and closes this page. A failure, such as
                // no app handling the URL, is caught and logged, and the page stays open.
                if (parseAlipayScheme(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                    finish();
                } else if (url.startsWith(PAY_WX)) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                // Every SSL error cancels the load; no path lets it proceed.
                handler.cancel();
            }
        }

        private boolean parseAlipayScheme(String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith(PAY_AL)) {
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("url : " + url);

            try {
                if (parseAlipayScheme(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                    finish();
                } else if (url.startsWith(PAY_WX)) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    finish();
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完成后，为第一个链接注入点击即关闭页面的js
            openImage();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after onStop, for example from a payment app, finishes the page. Without a
        // stop, two pauses also do: the first pause makes the count 1 and the resume keeps the
        // page, the second makes it 2 and the next resume finishes.
        if(isEnter){
            LogUtil.i("回到XxWebReActivity");
            finish();
        }else {
            if(onPauseTimes>=2){
                finish();
            }
        }
    }
    /**
     * activity生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i( "XxWebReActivity onpause");
        onPauseTimes++;
    }
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i( "XxWebReActivity onstop");
        isEnter=true;
    }
}
