/*
 * Hosts an H5 game in a full-screen WebView and drives the SDK through XxAPI. onCreate sets up the
 * WebView with the xinAnd bridge, then initializes the SDK. A successful init starts login, and a
 * login result loads the game URL built by Util.getUrl. A logout blanks the page and starts login
 * again. The back key asks the SDK to exit, and the activity finishes only when onExitResult
 * reports true. Each lifecycle and result callback is forwarded to XxAPI, so the SDK sees the same
 * activity events.
 */
package com.melrozo.mobile.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.model.ExtensionBean;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.game.sdk.XXCode;

/**
 * 游戏页：WebView 加载 H5 游戏，WebJs 作为前端与 SDK 的 js 桥（xinAnd），
 * 初始化成功后登录，登录成功后加载游戏地址。
 */
public class GameActivity extends Activity {
    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // The H5 game runs on JavaScript. DOM storage makes localStorage and sessionStorage
        // available to the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links and redirects load inside this WebView instead of being
        // handed to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Registered before any page loads, so the game page sees the bridge object as
        // window.xinAnd.
        mWebView.addJavascriptInterface(new WebJs(this, mWebView), "xinAnd");
        setContentView(mWebView);
        // Init starts only after the WebView exists, because the login and logout callbacks load
        // pages into mWebView.
        XxAPI.getInstance().initSDK(this, savedInstanceState, new XxSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                LogUtil.i("onInitResult " + code);
                // Login starts only after a successful init; any other code is just logged and
                // nothing further happens.
                if (code == XXCode.CODE_INIT_SUCCESS) {
                    XxAPI.getInstance().login(GameActivity.this);
                }
            }

            @Override
            public void onLoginResult(XxUser user) {
                mWebView.loadUrl(Util.getUrl(user));
            }

            @Override
            public void onLogoutResult(int code) {
                // Blanks the old game page before asking for a new login, so the previous
                // session's page does not keep running.
                mWebView.loadUrl("about:blank");
                XxAPI.getInstance().login(GameActivity.this);
            }

            @Override
            public void onPayResult(int code) {
                LogUtil.i("onPayResult " + code);
            }

            @Override
            public void onExitResult(boolean exit) {
                // A false result leaves the activity open.
                if (exit) {
                    finish();
                }
            }

            @Override
            public void onExtension(ExtensionBean bean) {
                LogUtil.i("onExtension " + bean);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly; closing waits
        // for onExitResult(true).
        XxAPI.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XxAPI.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XxAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XxAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XxAPI.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XxAPI.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs, while the activity is still intact.
        XxAPI.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XxAPI.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XxAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XxAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XxAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XxAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
