/*
 * Gives empty launcher callbacks so subclasses override only the hooks they need.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Intent;

public abstract class ChannelPluginAdapter extends ChannelPluginBuild {
	//LauncherActivity回调
	@Override
	public void onLauncherCreate(Activity activity){}
    @Override
    public void onLauncherNewIntent(Intent intent){}
}
