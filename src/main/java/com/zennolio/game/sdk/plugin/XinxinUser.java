/*
 * Lazily created singleton that holds the user plugin loaded through XXPluginFactory. It passes
 * login, logout, exit, phone binding, forced verification and extra-data submission on to that
 * plugin. init must be called first. While the plugin is null every forwarding method does nothing
 * and isSupport returns false.
 */
package com.zennolio.game.sdk.plugin;

import com.zennolio.game.sdk.XXPluginFactory;
import com.zennolio.game.sdk.XXUserAdapter;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.utils.LogUtil;

/**
 * 渠道用户插件的入口，调用交给 XXPluginFactory.initPlugin(1) 加载的插件
 */
public class XinxinUser {
    private static XinxinUser instance;
    private XXUserAdapter userPlugin;

    private XinxinUser() {
    }

    public static synchronized XinxinUser getInstance() {
        if (instance == null) {
            instance = new XinxinUser();
        }
        return instance;
    }

    public void init() {
        // Calling init again replaces the held plugin with whatever the factory returns this time.
        userPlugin = (XXUserAdapter) XXPluginFactory.getInstance().initPlugin(1);
        LogUtil.i("user plugin: " + userPlugin);
    }

    /**
     * Short-circuits on a null plugin, so isSupportMethod is never called on null.
     */
    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void bindPhone() {
        if (userPlugin != null) {
            userPlugin.bindPhone();
        }
    }

    public void forceVerify() {
        if (userPlugin != null) {
            userPlugin.forceVerify();
        }
    }

    public void submitExtraData(XXUserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }
}
