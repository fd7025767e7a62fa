/*
 * Reads the app's manifest metadata, builds SDK parameters from a properties file in assets, and
 * creates the user or pay adapter by reflection. One synchronized singleton serves all three.
 * initPlugin passes XXSDK's context to the adapter, so that context must be ready before it is
 * called.
 */
package com.zennolio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zennolio.gamesdk.net.service.SystemService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class XXPluginFactory {

    private final String TAG = this.getClass().toString();
    private static XXPluginFactory instance = null;
    private Map<Integer, String> supportedPlugins = new HashMap<>();
    private XXPluginFactory() {
    }

    /**
     * Synchronized, so concurrent first calls cannot build two factories.
     */
    public static synchronized XXPluginFactory getInstance() {
        if (instance == null) {
            instance = new XXPluginFactory();
        }
        return instance;
    }

    /**
     * Returns an empty Bundle, never null, when the package lookup fails or the app has no
     * metadata.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Bundle();
    }

    public XXSDKParams getSDKParams(Context context) {
        // The keys and values come from the named properties file in assets and are wrapped in
        // XXSDKParams.
        Map<String, String> configs = XXSDKTools.getAssetPropConfig(context, "xinxin_developer_config.properties");
        return new XXSDKParams(configs);
    }

    /**
     * Type 1 loads the user adapter and type 2 loads the pay adapter; if the class is missing, the
     * error is sent to the server and null is returned.
     */
    public Object initPlugin(int type) {
        Class c = null;
        Object bean = null;
        // 1: user plugin, 2: pay plugin
        switch (type) {
            case 1:
                try {
                    c = Class.forName("com.vivo.channel.VivoUserAdapter");
                } catch (ClassNotFoundException e) {
                    SystemService.getInstance().upErrorToServerThread(TAG, this.getClass() + ".initPlugin(initPPlugin(int type)):" + e.getMessage().toString());
                    e.printStackTrace();
                    return bean;
                }
                break;
            case 2:
                try {
                    c = Class.forName("com.vivo.channel.VivoPayAdapter");
                } catch (ClassNotFoundException e) {
                    SystemService.getInstance().upErrorToServerThread(TAG, this.getClass() + ".initPlugin(initPPlugin(int type)):" + e.getMessage().toString());
                    e.printStackTrace();
                    return bean;
                }
                break;
            // For any other type, c stays null, so the constructor lookup below throws, the catch
            // prints it and null is returned.
            default: break;
        }
        try {
            // Needs a constructor that takes an Activity; it is called with XXSDK's context, and
            // any failure is printed and leaves bean null.
            Constructor ctor = c.getDeclaredConstructor(Activity.class);
            bean = ctor.newInstance(XXSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
