/*
 * Static helpers for channel ids, control type, app version, package checks and network state.
 * Agent and site ids prefer manifest meta-data and fall back to an assets properties file, which
 * is reopened and parsed on every lookup. The version helpers return "" or 0 when the package
 * lookup fails.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.MobileInfoUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道参数、版本、网络等公共方法。
 * 推广参数：先读 AndroidManifest 的 meta-data（打包写入），没有时读 assets 的 xinxin_developer_config.properties。
 */
public class CommonFunctionUtils {
    private static final String CONFIG_FILE = "xinxin_developer_config.properties";

    private static String getAssetsConfig(Context context, String key, String defValue) {
        Properties props = new Properties();
        // try-with-resources closes the stream. A missing or unreadable file is only logged, which
        // leaves props empty so the default value is returned.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            props.load(in);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Surrounding whitespace is stripped, e.g. "agent_id= 123 " in the file gives "123".
        return props.getProperty(key, defValue).trim();
    }

    private static String getMetaOrAssets(Context context, String metaKey, String assetsValue) {
        Object value = XXHttpUtils.getObjectFromMateData(context, metaKey);
        // Any non-null meta-data value wins and goes through String.valueOf, so an integer
        // meta-data value of 1001 becomes "1001".
        return value == null ? assetsValue : String.valueOf(value);
    }

    public static String getAssetsAgentId(Context context) {
        return getAssetsConfig(context, "agent_id", "0");
    }

    public static String getAssetsSiteId(Context context) {
        return getAssetsConfig(context, "site_id", "0");
    }

    public static String getAgentId(Context context) {
        // The assets fallback is read first, even when the meta-data value is present.
        return getMetaOrAssets(context, "XINXIN_AGENT_ID", getAssetsAgentId(context));
    }

    public static String getSiteId(Context context) {
        return getMetaOrAssets(context, "XINXIN_SITE_ID", getAssetsSiteId(context));
    }

    /**
     * 渠道插件支持的方法，逗号分隔（如 "exit"）
     */
    public static String getControlType(Context context) {
        return getAssetsConfig(context, "control_type", "");
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Requires an active network that is fully connected, not one that is still connecting.
        return info != null && info.isConnected();
    }

    public static String getStringIPAdress(Context context) {
        return MobileInfoUtil.getNetIp();
    }
}
