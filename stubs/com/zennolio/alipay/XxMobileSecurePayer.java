// Stand-in for the Alipay payment SDK (billing service, not served by any registry): a payment
// answers unpaid (支付取消) through PayResultEvent, as the pay dialogs expect, unless a test's own
// setNextPaid(true) call makes the next one paid.
package com.zennolio.alipay;

import android.app.Activity;
import android.util.Log;

import com.zennolio.mobile.eventbus.PayResultEvent;

import de.greenrobot.event.EventBus;

public class XxMobileSecurePayer {
    private static boolean nextPaid;

    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public void pay(String orderInfo, Activity activity, String orderNo) {
        boolean paid = nextPaid;
        nextPaid = false;
        Log.i("XxMobileSecurePayer", "pay " + orderNo + " paid=" + paid);
        EventBus.getDefault().post(paid ? new PayResultEvent(10, "支付成功") : new PayResultEvent(33, "支付取消"));
    }
}
