// Stand-in for the vivo union SDK (sign-in and billing service, not served by any registry): result of one payment.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    /** orderStatus: 1 paid, 0 unpaid */
    private final String transNo;
    private final int orderStatus;

    public OrderResultInfo(String transNo, int orderStatus) {
        this.transNo = transNo;
        this.orderStatus = orderStatus;
    }

    public String getTransNo() {
        return transNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
