package com.zennolio.gamesdk.third;

/**
 * 支付插件回调的基础类型
 */
public interface BaseCallback {
}
