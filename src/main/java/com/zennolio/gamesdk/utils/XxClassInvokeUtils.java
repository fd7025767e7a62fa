/*
 * Calls optional classes by reflection, looking each one up by name at runtime so the SDK can run
 * without them. Two methods use a SafeManager class, for a root check and for registering an
 * environment callback. The other two prod the activity of a Unity or Cocos2d-x game into a
 * resumed, focused state. If a class or member is missing or a call fails, the exception is
 * swallowed and the method returns false or does nothing. No state is kept between calls.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 用反射的方式实现以前实例化某些类后调用其中的方法
 *
 */
public class XxClassInvokeUtils {

    /**
     * 通过反射调用 SafeManager 判断是否 root
     */
    public static boolean getIsRoot() {
        String clzz = "com.hardy.safeverify.SafeManager";
        // isRoot is taken as a static, no-argument method, so it is invoked with a null target; a
        // missing class or a failed call reports "not rooted".
        try {
            Class<?> safeManagerClass = Class.forName(clzz);
            Method method = safeManagerClass.getMethod("isRoot");
            // The cast unboxes the result, so isRoot must return a boolean or Boolean.
            return (boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过反射调用 SafeManager.env，并以代理对象作为回调
     */
    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) {
        try {
            String safe = "com.hardy.safeverify.SafeManager";
            String safeCallback = "com.hardy.safeverify.SafeManager$CallBack";
            Class<?> safeManager = Class.forName(safe);
            Class<?> callback = Class.forName(safeCallback);
            Method env = safeManager.getMethod("env", Context.class, callback);
            // The proxy implements SafeManager$CallBack, so every call the library makes on the
            // callback reaches handler.invoke; classLoader must be able to see that interface or
            // newProxyInstance throws.
            Object callbackObj = Proxy.newProxyInstance(classLoader, new Class[]{callback}, handler);
            env.invoke(null, context, callbackObj);
        } catch (Exception e) {

        }
    }

    /**
     * 调用Unity Activity的onResume方法强制执行。
     */
    public static void unityResume(Activity activity) {
        Log.i("xinxin", "resumeUnityPlayer: ");
        try {
            //反射获取unity的UnityPlayerActivity
            Class<?> unityPlayerActivityClass = Class.forName("com.unity3d.player.UnityPlayerActivity");
            //判断是属于activity实例
            if (unityPlayerActivityClass.isAssignableFrom(activity.getClass())) {
                //获取继承的基类
                Class<?> currentClass = activity.getClass();
                // getDeclaredField finds only fields declared on the exact class, so the loop
                // climbs from the runtime subclass to UnityPlayerActivity itself.
                while (currentClass != null && currentClass != unityPlayerActivityClass) {
                    currentClass = currentClass.getSuperclass();
                }
                //获取unity的内部实例并安全获取为空
                Field mUnityPlayerField = currentClass.getDeclaredField("mUnityPlayer");
                // mUnityPlayer is not reached through public access, so access checks are lifted
                // before it is read from the activity.
                mUnityPlayerField.setAccessible(true);
                Object unityPlayer = mUnityPlayerField.get(activity);
                if (unityPlayer == null) {
                    Log.e("xinxin", "unityPlayer is null");
                } else {
                    //反射调用unityPlayer的resume方法
                    Method resume = unityPlayer.getClass().getDeclaredMethod("resume");
                    resume.setAccessible(true);
                    resume.invoke(unityPlayer);

                    // Focus is reported only after the player's resume call has succeeded.
                    activity.onWindowFocusChanged(true);
                    Log.i("xinxin", "调用 unity onResume() 成功");
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * 调用Cocos2dx Activity的onResume方法强制执行。
     */
    public static void cocos2dxResume(Activity activity) {
        Log.i("xinxin", "resumeCocos2dx: ");
        try {
            //反射确认存在cocos2dx的Cocos2dxActivity
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            //没有窗口焦点时补发焦点变化
            if (activity != null && !activity.hasWindowFocus()) {
                activity.onWindowFocusChanged(true);
            }

        } catch (Exception e) {

        }
    }

}
