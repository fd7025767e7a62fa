/*
 * Web page activity whose whole layout is built in code. A 44dp white bar holds a back button and
 * a centered page title, and a WebView fills the rest below it. Back presses step through the
 * WebView's history before finishing, and the WebView is destroyed along with the activity.
 */
package com.zennolio.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.logreport.LogReportUtils;

/**
 * 通用网页（协议、活动、客服等）：打开 extra "url"，extra "action" 不为空时上报该埋点。
 */
public class XxCommonWebActivity extends Activity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which runs later in this method, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("url");
        String action = getIntent().getStringExtra("action");
        LogUtil.i("XxCommonWebActivity url : " + url);
        if (!TextUtils.isEmpty(action)) {
            LogReportUtils.getDefault().onIntervalReport(action);
        }

        // Converts 44dp to pixels for this screen, e.g. 132 px at density 3.0. The back button's
        // side padding uses a third of that, 44 px.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        RelativeLayout bar = new RelativeLayout(this);
        bar.setBackgroundColor(Color.WHITE);
        TextView back = new TextView(this);
        back.setText("< 返回");
        back.setTextColor(Color.BLACK);
        back.setGravity(Gravity.CENTER);
        back.setPadding(barHeight / 3, 0, barHeight / 3, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.addView(back, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        final TextView title = new TextView(this);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Page titles arrive through the chrome client and replace the bar's title text; title is
        // final so this anonymous class can use it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                title.setText(t);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
        // Height 0 with weight 1 gives the WebView all the space left below the bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the pages visited in this WebView before closing the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
