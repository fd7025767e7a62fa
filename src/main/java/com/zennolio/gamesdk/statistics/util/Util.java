/*
 * Static device and app helpers. They store an activation flag in preferences keyed by app id,
 * build a device identifier from the Android ID and IMEI, check the network, read manifest
 * meta-data, and debounce clicks. The string meta-data reader also mirrors a non-empty value to a
 * file under external storage. It reads that file back when the manifest gives an empty value or
 * "0". The debounce keeps its last accepted time in a static field shared by every caller.
 */
package com.zennolio.gamesdk.statistics.util;

import static com.zennolio.gamesdk.utils.Constants.ACTIVATE_XML;
import static com.zennolio.gamesdk.utils.Constants.FLAG;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
    /**
     * Stores flagActivate under FLAG followed by the current app id, so each app id gets its own
     * entry; commit writes synchronously.
     */
    public static void setActivateFlag(String flagActivate, Context context) {
        SharedPreferences pActivate = context.getSharedPreferences(ACTIVATE_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pActivate.edit();
        editor.putString(FLAG + XxBaseInfo.gAppId, flagActivate);
        editor.commit();
    }

    public static String getDeviceParams(Context ctx) {
        // A null context falls back to the SDK-wide context.
        if (ctx == null) {
            ctx = XXSDKContext.getContext();
        }
        String imei = "null";
        //获取IMEI需要动态申请权限
        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(ctx.TELEPHONY_SERVICE);
        try {                 //适配安卓10 获取imei
            // On API 29 and above, or when the app targets 29 or above, no IMEI is read and it
            // stays the literal string "null".
            if (Build.VERSION.SDK_INT >= 29 || ctx.getApplicationInfo().targetSdkVersion >= 29) {//安卓10
            } else {
                // Below that, the IMEI is read only when READ_PHONE_STATE is granted, and any
                // exception keeps the "null" placeholder.
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 用“-”拼接每一次获取的android_id,IMEI
        String deviceId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "-" + imei;
        return deviceId.toString();

    }
    /**
     * 获取设备id
     *
     * @param ctx
     * @return
     */
    public static String getDeviceId(Context ctx) {
        if (ctx == null) {
            ctx = XXSDKContext.getContext();
        }
        String imei = "null";
        //获取IMEI需要动态申请权限
        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(ctx.TELEPHONY_SERVICE);
        try {                 //适配安卓10 获取imei
            if (Build.VERSION.SDK_INT >= 29 || ctx.getApplicationInfo().targetSdkVersion >= 29) {//安卓10
            } else {
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       // Same IMEI rules as getDeviceParams, without the Android ID prefix.
       return imei;
    }

    /**
     * 检查用户当前的网络连接状态
     *
     * @param context
     * @return true存在网络 false没有网络
     */
    public static boolean isNetworkConnected(Context context){
        // 得到网络连接信息
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 从Manifest文件的 application节点中获取meta-data 参数，一般不需要修改值
     *
     * @param context Application的context对象
     * @param key     meta-data 中的参数名
     * @return 返回meta-data中设置的参数值
     */
    public static int getIntFromMateData(Context context, String key) {
        // Returns 0 when the key is absent, there is no meta-data, or the lookup throws, because
        // every exception is swallowed.
        int data = 0;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                data = metaData.getInt(key);
            }

        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 从Manifest文件的 application节点中获取meta-data 参数，一般不需要修改值
     *
     * @param key meta-data 中的参数名
     * @return 返回meta-data中设置的参数值
     */
    public static String getStringFromMateData(Context ctx, String key) {
        String value = null;
        PackageManager pm= ctx.getPackageManager();
        ApplicationInfo appInfo=null;
        try {
            appInfo=pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle=appInfo.metaData;
            if(null!=bundle){
                value=bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    //退出App不删除
    String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+key;
        // An empty value or "0" triggers a read of the file named after the key; any other value
        // is written to that file, replacing it.
        if(TextUtils.isEmpty(value)||"0".equals(value)){
        File outFile=new File(filePath);
        if(outFile.exists()){
            try {
                InputStream is=new FileInputStream(outFile);
                // Reads into a buffer sized by available() and decodes it as UTF-8; if the file
                // does not exist, value stays empty, "0" or null.
                int size=is.available();
                byte[] buffer=new byte[size];
                is.read(buffer);
                is.close();
                value=new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }else{
        try {
            FileOutputStream ops=new FileOutputStream(filePath);
            ops.write(value.getBytes());
            ops.flush();
            ops.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    return value;
}

    /**
     * Time of the last click let through; it starts at 0, so the first call normally passes.
     */
    private static long mLastClickTime;

    /**
     * 判断两次点击间隔时间内是否快速点击
     *
     * @param fastClickTime 间隔时间（单位：毫秒）
     * @return true 是间隔时间内点击,其他不是
     */
    public static boolean isFastDoubleClick(long fastClickTime) {
        // Example with fastClickTime 500: a click at 1000 after one accepted at 800 gives a gap of
        // 200, so it returns true and keeps 800. A click at 1400 then gives a gap of 600, so it
        // returns false and stores 1400. Rejected clicks never move the stored time.
        long time = System.currentTimeMillis();
        long timeBit = time - mLastClickTime;
        if (timeBit >= fastClickTime) {
            mLastClickTime = time;
            return false;
        }
        return true;
    }
}
