/*
 * Logs each application lifecycle event and forwards create, base-context attach and configuration
 * changes to the shared XXSDK instance; termination is only logged.
 */
package com.zennolio.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.zennolio.gamesdk.utils.LogUtil;

public class XXApplication extends Application {
	
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("xinxin","application onAppCreate");
        XXSDK.getInstance().onAppCreate(this);
    }
    @Override
    public void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
    	Log.i("xinxin","application attachBaseContext");
    	// Android calls attachBaseContext before onCreate, so the SDK sees the attach before
    	// onAppCreate.
    	XXSDK.getInstance().onAppAttachBaseContext(this, base);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("xinxin","application onConfigurationChanged");
        XXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.i("application onTerminate");
    }
}
