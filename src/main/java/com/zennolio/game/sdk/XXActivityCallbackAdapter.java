/*
 * Every method body is empty, so an instance that overrides nothing has no effect on any event. A
 * method added to XXActivityCallback also needs an empty version here, or this class stops
 * compiling.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Adapter with empty lifecycle callbacks, so a subclass overrides only the ones it needs.
 */
public class XXActivityCallbackAdapter implements XXActivityCallback {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {}

    @Override
    public void onStart() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onNewIntent(Intent newIntent) {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    /**
     * permissions and grantResults are parallel arrays, and both may be empty when a request is
     * interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * Anything an override writes to outState comes back as savedInstanceState in onCreate after
     * the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onRestart() {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}
}
