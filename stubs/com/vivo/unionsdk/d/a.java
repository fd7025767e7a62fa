// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: pay manager:
// holds the payment in progress, hands its result to the game's VivoPayCallback and keeps the
// paid orders that were not yet reported complete.
package com.vivo.unionsdk.d;

import android.content.Context;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a {
    private static final a sInstance = new a();
    private final Map<OrderResultInfo, String> missOrders = new LinkedHashMap<>();
    private VivoPayInfo payInfo;
    private VivoPayCallback callback;

    public static a 驶() {
        return sInstance;
    }

    public synchronized void start(VivoPayInfo info, VivoPayCallback callback) {
        this.payInfo = info;
        this.callback = callback;
    }

    // Whether a payment is waiting for its result.
    public synchronized boolean 式() {
        return callback != null;
    }

    // The pay page was left or asked to pay again: the payment in progress ends as cancelled.
    public void 驶(Context context) {
        驶(-1, "支付取消", null);
    }

    // Result of the payment in progress; 0 (paid) and -100 (paid, result not confirmed) keep the
    // order until reportOrderComplete.
    public void 驶(int code, String msg, String transNo) {
        VivoPayCallback cb;
        OrderResultInfo result;
        synchronized (this) {
            if (callback == null) {
                l.示("PayManager", "no payment in progress, result " + code);
                return;
            }
            boolean paid = code == 0 || code == -100;
            result = new OrderResultInfo(transNo, paid ? 1 : 0);
            if (paid) {
                missOrders.put(result, payInfo.getExtUid());
            }
            cb = callback;
            callback = null;
            payInfo = null;
        }
        l.驶("PayManager", "pay result " + code + " " + msg);
        cb.onVivoPayResult(code, result);
    }

    public synchronized List<OrderResultInfo> missOrders(String openId) {
        List<OrderResultInfo> orders = new ArrayList<>();
        for (Map.Entry<OrderResultInfo, String> entry : missOrders.entrySet()) {
            if (openId.equals(entry.getValue())) {
                orders.add(entry.getKey());
            }
        }
        return orders;
    }

    public synchronized void complete(List<String> transNos) {
        Iterator<OrderResultInfo> it = missOrders.keySet().iterator();
        while (it.hasNext()) {
            if (transNos.contains(it.next().getTransNo())) {
                it.remove();
            }
        }
    }
}
