/*
 * Wraps two VivoUnionSDK calls. One marks orders complete. The other looks up orders that were
 * paid but not yet completed and turns the outcome into an XXSDK payment result.
 */
package com.vivo.channel;

import android.util.Log;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;

import java.util.Collections;
import java.util.List;

/**
 * vivo 订单完成上报与掉单查询
 */
public class VivoUnionHelper {

    /**
     * 道具由服务器发放，支付成功后告诉 vivo 该订单已完成，不再作为掉单返回
     */
    public static void reportOrderComplete(String transNo) {
        // Reports a single transaction number as a one-element list.
        VivoUnionSDK.reportOrderComplete(Collections.singletonList(transNo), false);
    }

    /**
     * 支付结果未知时查询掉单：查到已支付的订单按支付成功回调并上报完成，查不到按支付失败回调
     */
    public static void queryMissOrderResult(String openId) {
        // The handler is registered before the query starts so the query result has somewhere to
        // arrive. Each call registers a new handler.
        VivoUnionSDK.registerMissOrderEventHandler(XXSDK.getInstance().getContext(), new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> orders) {
                Log.i("xinxin", "miss orders: " + orders.size());
                if (orders.isEmpty()) {
                    // No missed orders means the payment is treated as failed.
                    XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "pay fail");
                    return;
                }
                for (OrderResultInfo order : orders) {
                    // Each returned order is reported complete first. Then a single success result
                    // is sent, however many orders there were.
                    reportOrderComplete(order.getTransNo());
                }
                XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
            }
        });
        VivoUnionSDK.queryMissOrderResult(openId);
    }
}
