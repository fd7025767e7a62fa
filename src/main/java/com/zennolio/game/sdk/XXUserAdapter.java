/*
 * Every method does nothing by default, and isSupportMethod returns false for any name unless a
 * subclass overrides it.
 */
package com.zennolio.game.sdk;

/**
 * 用户插件基类：渠道插件只覆盖它支持的方法，其余保持空实现
 */
public abstract class XXUserAdapter {
    public void login() {}

    public void logout() {}

    public void exit() {}

    public void bindPhone() {}

    public void forceVerify() {}

    public void submitExtraData(XXUserExtraData extraData) {}

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
