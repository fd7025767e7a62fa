/*
 * Hosts a WebView that shows a test page from the app's assets, and opens an advert through the
 * advert manager singleton from either a native button or the page's own script. The button path
 * only logs each advert callback. The script path goes through AndroidInterface, registered under
 * the name androidInterface, and also reports errors and rewards back into the page by calling the
 * global functions onFailAdvertCallback and onSuccussAdvertCallback on the UI thread. The
 * interface is added before loadUrl so the page can see it on its first load, and onDestroy tears
 * the advert manager down.
 */
package com.melrozo.mobile.h5;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zennolio.advert.IXXAdvertCallback;
import com.zennolio.advert.XXAdvertManager;
import com.zennolio.advert.XXReward;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TestActivity extends Activity {
    private static final String TAG = "TestActivityAdv";
    /**
     * Shared with AndroidInterface so that advert callbacks can push results into the page; it is
     * assigned in onCreate and used from Runnables on the UI thread.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // XxUtils.addRInfo gives the int ids that setContentView and findViewById need, from a
        // resource type string and a resource name string.
        setContentView(XxUtils.addRInfo("layout", "test_activity"));
        webView = findViewById(XxUtils.addRInfo("id", "webView"));
        // 开启js支持
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加js互调的接口，不要设为private
        webView.addJavascriptInterface(new AndroidInterface(), "androidInterface");
        // Setting a chrome client routes the page's alert() calls to onJsAlert, and the override
        // hands each call to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // 测试用例
        webView.loadUrl("file:///android_asset/index.html");
        // This handler only logs each advert event; unlike the script path, nothing is sent to the
        // page.
        findViewById(XxUtils.addRInfo("id", "button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXAdvertManager.getInstance().showAdvert(TestActivity.this, new IXXAdvertCallback() {
                    @Override
                    public void onAdvertClose() {
                        Log.i(TAG, "onAdvertClose");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "onError:" + code + "," + msg);
                    }

                    @Override
                    public void onInit() {
                        Log.i(TAG, "onInit");
                    }

                    @Override
                    public void onLoad() {
                        Log.i(TAG, "onLoad");
                    }

                    @Override
                    public void onPlayComplete() {
                        Log.i(TAG, "onPlayComplete");
                    }

                    @Override
                    public void onPlayStart() {
                        Log.i(TAG, "onPlayStart");
                    }

                    @Override
                    public void onReward(XXReward reward) {
                        Log.i(TAG, "onReward:" + reward);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the advert manager before the activity itself is torn down.
        XXAdvertManager.getInstance().destroy();
        super.onDestroy();
    }

    public class AndroidInterface {

        // 注意：一定要在方法上写上@JavascriptInterface
        @JavascriptInterface
        public void showAdvert() {
            XXAdvertManager.getInstance().showAdvert(TestActivity.this, new IXXAdvertCallback() {
                @Override
                public void onAdvertClose() {
                    Log.i(TAG, "onAdvertClose");

                }

                @Override
                public void onError(int code, String msg) {
                    Log.i(TAG, "onError:" + code + "," + msg);
                    // JSONObject.quote escapes msg so that the text stays valid JSON; for example,
                    // code -20 with msg x gives {"code":-20,"error":"x"}.
                    String json = "{\"code\":" + code + ",\"error\":" + JSONObject.quote(msg) + "}";
                    // The WebView must be touched on the UI thread, so the page call and the toast
                    // are queued there whatever thread the callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The JSON is quoted a second time to make it a JavaScript string
                            // literal, so onFailAdvertCallback receives a string that it must
                            // parse.
                            webView.loadUrl("javascript:onFailAdvertCallback(" + JSONObject.quote(json) + ")");
                            // A code other than -10, -20 or -30 has no entry, and get returns
                            // null, which the concatenation below prints as the text null.
                            Map<Integer, String> messageMap = new HashMap<Integer, String>() {{
                                put(-10, "广告初始化失败");
                                put(-20, "广告加载失败");
                                put(-30, "广告播放失败");
                            }};
                            ToastUtils.toastShow(webView.getContext(), messageMap.get(code) + "\n" + msg);
                        }
                    });
                }

                @Override
                public void onInit() {
                    Log.i(TAG, "onInit");
                }

                @Override
                public void onLoad() {
                    Log.i(TAG, "onLoad");
                }

                @Override
                public void onPlayComplete() {
                    Log.i(TAG, "onPlayComplete");
                }

                @Override
                public void onPlayStart() {
                    Log.i(TAG, "onPlayStart");
                }

                @Override
                public void onReward(XXReward reward) {
                    Log.i(TAG, "onReward:" + reward);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reward JSON goes between single quotes with no escaping, so the
                            // page receives it as a string.
                            webView.loadUrl("javascript:onSuccussAdvertCallback('" + reward.toJsonStr() + "')");
                        }
                    });
                }
            });
        }
    }


}
