/*
 * Walks the app from its launcher activity in twenty half-second steps against the stub server. It
 * follows each activity start and prints the visible texts of the activity and the top dialog
 * whenever they change. The final screen is saved as a PNG.
 */
package com.melrozo.mobile.h5;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the application from the manifest, the launcher activity, the
 * looper run on against the stand-in server; prints what shows and saves target/start.png.
 * With -Dagree=true it presses the agreement dialogs' 同意, as a new player would. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.server();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The launch intent comes from the manifest's launcher entry, so the class started is
        // whatever the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        String shown = "";
        // Twenty steps of 500 ms give about ten seconds of real time. Each step first lets replies
        // arrive, then moves to any activity the current one started.
        for (int step = 0; step < 20; step++) {
            AppHost.run(500);
            Activity next = AppHost.startNext(activity);
            if (next != null) {
                activity = next;
            }
            Dialog dialog = AppHost.topDialog();
            String now = "activity: " + activity.getClass().getName() + " " + AppHost.texts(activity.getWindow().getDecorView())
                    + (dialog == null ? "" : "\ndialog: " + dialog.getClass().getName() + " " + AppHost.texts(dialog.getWindow().getDecorView()));
            // Only changes are printed, so a screen that stays the same shows once.
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            // Boolean.getBoolean reads the agree system property. The press repeats on each step
            // while a dialog showing 同意 stays on top.
            if (Boolean.getBoolean("agree") && dialog != null && AppHost.texts(dialog.getWindow().getDecorView()).contains("同意")) {
                press(dialog.getWindow().getDecorView(), "同意");
            }
        }
        AppHost.savePng(activity, "target/start.png");
        System.out.println("screen saved: target/start.png");
    }

    private static boolean press(android.view.View view, String text) {
        // Looks depth-first for a TextView whose text equals the given text exactly. It returns
        // what performClick returns, so a match with no click handler lets the search go on to
        // later siblings.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (press(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
