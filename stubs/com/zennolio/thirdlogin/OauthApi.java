// Stand-in for the QQ and WeChat sign-in SDKs (third-party sign-in services, not served by any registry):
// answers each sign-in with generated auth data on the main thread, or with no answer (the player
// cancelled) when a test's own setCancelNext(true) call asks for it.
package com.zennolio.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennolio.thirdlogin.pojo.AuthRespBean;

import java.util.UUID;

public class OauthApi {
    private static final String TAG = "OauthApi";
    private static OauthApi instance;
    private static boolean cancelNext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String qqOpenId = hex();
    private String wxAppId;
    private String qqAppId;

    public static void initialize(Context context, String wxAppId, String qqAppId) {
        getInstance().wxAppId = wxAppId;
        getInstance().qqAppId = qqAppId;
    }

    public static synchronized OauthApi getInstance() {
        if (instance == null) {
            instance = new OauthApi();
        }
        return instance;
    }

    /** Test hook: the next sign-in is cancelled by the player. */
    public static void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }

    public void loginWithQQ(OauthAPICallback callback) {
        answer("QQ " + qqAppId, callback, new AuthRespBean(qqOpenId, hex()));
    }

    public void loginWithWXByRespCode(OauthAPICallback callback) {
        answer("WX " + wxAppId, callback, new AuthRespBean(hex(), ""));
    }

    public void sendReqToWx(Activity activity, OauthAPICallback callback) {
        answer("WX " + wxAppId, callback, new AuthRespBean(hex(), ""));
    }

    /** No QQ activity is started here, so there is no activity result to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    private void answer(String app, final OauthAPICallback callback, final AuthRespBean resp) {
        if (cancelNext) {
            cancelNext = false;
            Log.i(TAG, app + " sign-in cancelled");
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onOauthCallback(resp);
            }
        });
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
