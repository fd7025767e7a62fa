/*
 * Reads values from the app's own manifest meta-data, and its display label, through
 * PackageManager. Each meta-data getter fetches the ApplicationInfo with GET_META_DATA and reads
 * one key from its metaData Bundle. Absence and failure become a fixed return value instead of an
 * exception. The methods keep no state, so they can be called in any order.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

@SuppressWarnings("unused")
public class XXHttpUtils {

	/**
	 * 获取 AndroidManifest.xml 中Int类型字段内容
	 * @return 0为没有找到对应字段，-1为context为空，1000为读取失败
	 */
	public static int getIntFromMateData(Context context, String key) {
		// The value stays -1 when context is null and also when the app has no metaData Bundle. A
		// Bundle without the key gives 0.
		int result = -1;
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			try {
				ApplicationInfo info = manager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				if (bundle != null) {
					result = bundle.getInt(key, 0);
				}

			} catch (Exception e) {
				// A failed lookup gives 1000, the same as a key that really holds 1000.
				result = 1000;
			}

		}
		return result;
	}

	/**
	 * 获取 AndroidManifest.xml 中String类型字段内容
	 * @return 空串为没有找到对应字段
	 */
	public static String getStringFromMateData(Context context, String key) {
		// Empty text covers a null context, a missing Bundle and a missing key alike.
		String result = "";
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			try {
				ApplicationInfo info = manager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				if (bundle != null) {
					result = bundle.getString(key, "");
				}
			} catch (Exception e) {
				// On failure this returns the text "1000", not empty text, so an isEmpty check on
				// the result does not catch it.
				result = "1000";
			}
		}
		return result;
	}

	/**
	 * 获取 AndroidManifest.xml 中Boolean类型字段内容
	 * @return false为没有找到对应字段
	 */
	public static boolean getBooleanFromMateData(Context context, String key) {
		boolean result = false;
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null) {
				// A missing key gives false, and the empty catch below also leaves false on
				// failure.
				result = bundle.getBoolean(key, false);
			}
		}catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取 AndroidManifest.xml 中Object类型字段内容
	 * @return null为没有找到对应字段
	 */
	public static Object getObjectFromMateData(Context context, String key) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null) {
				// The raw value comes back with whatever type the manifest gave it, so callers
				// must cast it; an absent key gives null.
				return bundle.get(key);
			}
		}catch (Exception e) {
		}
		return null;
	}
	 
     /**
      * 获取当前应用的名称 
      */
     public static synchronized String getAppName(Context context) {  
         // The name stays null when the lookup throws; the stack trace is printed and null is
         // returned.
         String appName = null;  
         try  {  
             PackageManager packageManager = context.getPackageManager();  
             PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
             // loadLabel reads the label whether it is a string resource or literal text.
             appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();  
         }catch (Exception e) {  
             e.printStackTrace();  
         }  
         return appName;  
     }  

}
