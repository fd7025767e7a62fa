/*
 * Two outcomes of the pay retention dialog: leave, or stay and edit.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * 支付挽留弹框：确认离开或返回修改
 */
public interface PayOptionCallback {
    void onDisMiss();

    void onNotDismiss();
}
