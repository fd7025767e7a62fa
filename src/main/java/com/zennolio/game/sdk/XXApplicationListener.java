/*
 * Callbacks for an object that follows the application's lifecycle, each given the Application
 * plus the base context or new configuration where it applies.
 */
package com.zennolio.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface XXApplicationListener {
	
	/**
	 * OnCreate()方法中执行
	 */
	public void onCreate(Application application);
	
	
	/**
	 * attachBaseContext()方法中执行
	 */
	public void attachBaseContext(Application application,Context base);
	
	
	/**
	 * onConfigurationChanged()方法中执行
	 */
	public void onConfigurationChanged(Application application,Configuration newConfig);
	

	/**
	 * 释放资源
	 */
	public void onTerminate(Application application);
}
