/*
 * Holds an SDK-wide context and the current foreground activity in static fields. initContext
 * stores the application context and registers a lifecycle listener. That listener fills in the
 * Application and current activity as activities are created, resumed and destroyed.
 * XXSDK.onAppCreate calls initContext, so the tracking starts there.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zennolio.gamesdk.utils.LogUtil;

/**
 * SDK的上下文Context以及ActivityLifecycle核心处理类。
 *
 */
public class XXSDKContext {
    /**
     * Taken from the first activity created or resumed, not from initContext.
     */
    private static Application application = null;
    private static Context context = null;

    private static Activity mActivity;

    public static synchronized void initContext(Application app) {
        XXSDKContext.context = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new SDKActivityLifecycleListener());
    }

    /**
     * Once initContext has run, this returns the application context. Only when context is still
     * null does it fall back to the current activity, or else the recorded Application, and cache
     * that result.
     */
    public static Context getContext() {
        if (context == null) {
            context = mActivity == null ? application.getApplicationContext() : mActivity;
        }

        return context;
    }

    public static Activity getCurrentActivity() {
        return mActivity;
    }

    /**
     * 记录Application以及当前处于前台的Activity。
     */
    private static class SDKActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only the first created activity is adopted; later creations leave it alone until a
            // resume replaces it.
            if (application == null) {
                application = activity.getApplication();
            }
            if (mActivity == null) {
                mActivity = activity;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (application == null) {
                application = activity.getApplication();
            }

            // The current activity always follows the most recently resumed one. It is cleared
            // when that activity is destroyed, so it never refers to a destroyed activity.
            mActivity = activity;
            LogUtil.i(mActivity.toString());
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the tracked activity clears the field; destroying any other activity leaves the
            // current one unchanged.
            if (mActivity == activity) {
                mActivity = null;
            }
        }
    }
}
