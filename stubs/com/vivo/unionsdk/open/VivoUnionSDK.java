// Stand-in for the vivo union SDK (sign-in and billing service, not served by any registry): login
// answers with a generated account through the account callback; payV2 answers unpaid unless a
// test's own setNextPayResult call says otherwise; exit asks the player with an AlertDialog.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.sdkplugin.a.d;
import com.vivo.unionsdk.d.a;
import com.vivo.unionsdk.f.aq;

import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    public static final int PAY_RESULT_FAILED = -2;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int sNextPayResult = PAY_RESULT_FAILED;
    private static MissOrderEventHandler sMissOrderHandler;

    /**
     * This stub only logs, unlike the vivo SDK, whose initSdk sets the SDK up for the given appId.
     */
    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo config) {
        Log.i(TAG, "initSdk appId=" + appId + " debug=" + debug + " passPrivacy=" + config.isPassPrivacy());
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "privacy agreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        aq.驶().setCallback(callback);
    }

    /**
     * The openId is kept per install; the name is derived from it, and the token made for each
     * login carries it before a random part (the account the server's token check finds).
     */
    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_union_stub", Context.MODE_PRIVATE);
        String openId = sp.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openId", openId).apply();
        }
        String token = openId + "." + UUID.randomUUID().toString().replace("-", "");
        aq.驶().驶(new d("vivo_" + openId.substring(0, 8), openId, token));
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        // No channel tag is packed into this build.
        callback.onReadResult("");
    }

    /**
     * Test hook: the result code the next payV2 answers with (0 paid). It falls back to unpaid
     * after that payment.
     */
    public static void setNextPayResult(int resultCode) {
        sNextPayResult = resultCode;
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2 " + payInfo);
        a.驶().start(payInfo, callback);
        final int code = sNextPayResult;
        sNextPayResult = PAY_RESULT_FAILED;
        final String transNo = "VT" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                a.驶().驶(code, code == 0 ? "支付成功" : "未支付", transNo);
            }
        });
    }

    /**
     * This stub only logs the role data, unlike the vivo SDK, which reports it on to its own
     * service.
     */
    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isAll) {
        a.驶().complete(transNos);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> orders = a.驶().missOrders(openId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                sMissOrderHandler.process(orders);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
