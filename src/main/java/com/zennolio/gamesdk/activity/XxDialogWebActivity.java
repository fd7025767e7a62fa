/*
 * Shows a URL in a transparent square window with a close button over the top-end corner of the
 * WebView. The window's side is 90% of the screen's shorter side. startAct launches it from any
 * Context; onCreate builds the views in code and onDestroy releases the WebView.
 */
package com.zennolio.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 弹窗样式的网页（活动页），居中显示，右上角关闭。
 */
public class XxDialogWebActivity extends Activity {

    private WebView mWebView;

    public static void startAct(Context context, String url) {
        Intent intent = new Intent(context, XxDialogWebActivity.class).putExtra("url", url);
        // A Context that is not an Activity has no task to join, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the WebView's transparent background below, this lets the page's own
        // shapes show over whatever lies behind the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        TextView close = new TextView(this);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        // ARGB color: semi-transparent black with alpha 0x66, about 40%, behind the white ×.
        close.setBackgroundColor(0x66000000);
        // Padding here is in raw pixels, not dp, so it looks smaller on dense screens.
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses the shorter side so the window stays square and fits in either orientation; e.g. a
        // 1080x2340 screen gives a 972x972 window.
        int side = Math.min(dm.widthPixels, dm.heightPixels);
        getWindow().setLayout((int) (side * 0.9), (int) (side * 0.9));
        getWindow().setGravity(Gravity.CENTER);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
