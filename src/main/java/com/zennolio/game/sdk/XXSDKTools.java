/*
 * Static helpers that load an assets properties file into a map and check whether the device has a
 * connected network.
 */
package com.zennolio.game.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolio.gamesdk.utils.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class XXSDKTools {

    /**
     * 读取 assets 下的 properties 配置文件；文件不存在时返回空的 Map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetPropConfig) {
        Map<String, String> configs = new HashMap<>();
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(assetPropConfig)) {
            Properties properties = new Properties();
            // Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream) assumes,
            // so non-Latin values come through intact.
            properties.load(new InputStreamReader(in, "UTF-8"));
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            // A missing file or any read or parse error is logged, and the map comes back empty,
            // because entries are copied only after load succeeds.
            LogUtil.e("read " + assetPropConfig + " failed: " + e.getMessage());
        }
        return configs;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, or no active network, yields false.
        return info != null && info.isConnected();
    }
}
