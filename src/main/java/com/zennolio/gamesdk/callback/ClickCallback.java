/*
 * Callback for the left or the right button of a two-button dialog.
 */
package com.zennolio.gamesdk.callback;

/**
 * 通用弹框左右按钮点击
 */
public interface ClickCallback {
    void onLeftClick();

    void onRightClick();
}
