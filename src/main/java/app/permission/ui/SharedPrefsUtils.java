/*
 * Stores and reads single values in named private SharedPreferences files. The typed getter or
 * setter is chosen from the runtime class of the value or default. String, Integer, Boolean, Float
 * and Long are supported, and PermissionRequestFragment uses putPreference to record a permission
 * denial.
 */
package app.permission.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    /**
     * 获取保存在手机里面的数据
     *
     * @param file    存储的文件名
     * @param key     要获取值的名字(文件中的首部)
     */
    public static Boolean getBoolean(Context context, String file, String key) {
        // Defaults to false; a key stored under a different type makes SharedPreferences throw a
        // ClassCastException.
        return (Boolean) getPreference(context, file, key, false);
    }

    /**
     * 获取保存在手机里面的数据
     *
     * @param file     存储的文件名
     * @param key      要获取值的名字(文件中的首部)
     * @param defValue 获取值失败时的返回值
     */
    public static Object getPreference(Context context, String file, String key, Object defValue) {
        // 获取defValue的类名
        String simpleClassName = defValue.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Dispatch is by simple class name, so defValue must not be null (getClass would throw),
        // and any other type, such as Double, returns null.
        if ("String".equals(simpleClassName)) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if ("Integer".equals(simpleClassName)) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(simpleClassName)) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if ("Float".equals(simpleClassName)) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if ("Long".equals(simpleClassName)) {
            return sharedPreferences.getLong(key, (Long) defValue);
        }

        return null;
    }

    /**
     * 将数据保存到手机里面
     *
     * @param context     上下文
     * @param file 要存储的键值对文件名
     * @param key     对应的键
     * @param value   要保存的数据
     */
    public static void putPreference(Context context, String file, String key, Object value) {
        // 获取value的类名
        String simpleClassName = value.getClass().getSimpleName();
        // A null value has already thrown at getClass before this point; a value of an unsupported
        // type matches no branch, so commit runs with nothing new to write.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if ("String".equals(simpleClassName)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(simpleClassName)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(simpleClassName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(simpleClassName)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(simpleClassName)) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously on the calling thread, so a successful write is stored
        // before this method returns.
        editor.commit();
    }

}
