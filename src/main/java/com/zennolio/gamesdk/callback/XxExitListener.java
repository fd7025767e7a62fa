/*
 * Single callback that reports the outcome of exiting the game as an int code.
 */
package com.zennolio.gamesdk.callback;

/**
 * 退出游戏
 */
public interface XxExitListener {
    void exitSuccess(int responseCode);
}
