/*
 * Provides helpers for looking up resource ids by name, converting dp to pixels, reading screen
 * size and orientation, reading and writing the preferences file that SPUtils opens, and parsing
 * an account list stored as a JSON array.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.model.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资源、屏幕与本地存储的常用方法。
 */
public class XxUtils {

    /**
     * 按名字取应用包里的资源 id（用 SDK 保存的 Context）
     */
    public static int addRInfo(String type, String name) {
        // Depends on XXSDKContext already holding a context; the resource is looked up in that
        // context's own package.
        return addRInfo(XXSDKContext.getContext(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has this type and name, so callers must check
        // for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
        // 0.5, which gives 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static float getScreenWidth(Context context) {
        // Real metrics include the system bars, so this is the full screen size in the current
        // orientation. getScreenHeightWithOutNavBar uses getMetrics, which excludes areas such as
        // the navigation bar.
        return realMetrics(context).widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /**
     * 屏幕高度（不含底部虚拟导航栏）
     */
    public static float getScreenHeightWithOutNavBar(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT(1) 或 ORIENTATION_LANDSCAPE(2)
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String getStringKeyForValue(Context context, String key) {
        // Uses the same file as SPUtils with defaults of "" and false. A key stored with another
        // type throws ClassCastException.
        return SPUtils.sp(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return SPUtils.sp(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SPUtils.sp(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SPUtils.sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 解析旧版本保存的账号列表：[{"账号":"密码"}, ...]
     */
    public static List<LoginInfo> getLoginInfo(Context context, String listStr) {
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            JSONArray array = new JSONArray(listStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    LoginInfo info = new LoginInfo();
                    // Each key of each object becomes one entry, with the key as u and its value
                    // as p, so [{"a":"1","b":"2"}] gives two entries.
                    info.setU(name);
                    info.setP(item.getString(name));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // On a parse error, the entries read so far are kept and returned; a null or malformed
            // string gives an empty list.
            LogUtil.e(e.getMessage());
        }
        return list;
    }
}
