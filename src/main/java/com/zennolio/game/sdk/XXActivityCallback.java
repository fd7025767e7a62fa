/*
 * Contract for receiving game activity events. Each method matches the Activity method of the same
 * name and takes the same arguments. Extending XXActivityCallbackAdapter lets an implementation
 * override only a few of them.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期回调，由 XXSDK 分发
 */
public interface XXActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * grantResults lines up index by index with permissions.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);
}
