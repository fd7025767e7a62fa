/*
 * Abstract hooks a channel plugin implements to react when the launcher activity is created or
 * receives a new intent.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * LauncherActivity 回调
 */
public abstract class ChannelPluginBuild {
    public abstract void onLauncherCreate(Activity activity);

    public abstract void onLauncherNewIntent(Intent intent);
}
