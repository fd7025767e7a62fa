/*
 * Starts an Alipay payment through XxMobileSecurePayer, with the stored context cast to an
 * Activity.
 */
package com.zennolio.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;

import com.zennolio.alipay.XxMobileSecurePayer;

/**
 * ControlAllPay, Control Alipay
 */
public class ControlAllPay {

    private static final String TAG = "XxControlAllPay";
    /**
     * Static, so payments from every instance run one at a time.
     */
    private static final Object lock = new Object();

    private Context mContext;
    /**
     * Kept only for the getter and setter; alipay does not read it.
     */
    private String alipayId = null;

    public ControlAllPay(Context context) {
        this.mContext = context;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;

    }

    /**
     * Starts an Alipay payment; the context must be an Activity.
     */
    public void alipay(final String result, final String orderNo) {
        synchronized (lock) {
            try {
                // A new payer is made per call; any exception, including a ClassCastException when
                // mContext is not an Activity, is printed and dropped, so the caller sees no
                // failure.
                XxMobileSecurePayer msp = new XxMobileSecurePayer();
                msp.pay(result, (Activity) mContext, orderNo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
