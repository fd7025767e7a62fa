package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Intent;

public class ChannelPluginFactory {
	private static ChannelPluginFactory defaultInstance;
	private ChannelPluginAdapter channelPlugin;

	public ChannelPluginFactory() {
		try {
			// Loaded by name at runtime; if the class is absent or cannot be built, channelPlugin
			// stays null and every call below does nothing.
			Class pluginClass = Class.forName("com.a.b.c.b.ChannelPluginFactory");
			// newInstance needs a public no-argument constructor; a ClassCastException here is not
			// caught.
			channelPlugin = (ChannelPluginAdapter) pluginClass.newInstance();
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Lazily created on first use; later calls return the same factory.
	 */
	public static ChannelPluginFactory getDefault() {
		if (defaultInstance == null) {
			synchronized (ChannelPluginFactory.class) {
				if (defaultInstance == null) {
					defaultInstance = new ChannelPluginFactory();
				}
			}
		}
		return defaultInstance;
	}

	public void onLauncherCreate(Activity activity) {
		if (channelPlugin != null) {
			channelPlugin.onLauncherCreate(activity);
		}
	}

	public void onLauncherNewIntent(Intent intent) {
		if (channelPlugin != null) {
			channelPlugin.onLauncherNewIntent(intent);
		}
	}
}
