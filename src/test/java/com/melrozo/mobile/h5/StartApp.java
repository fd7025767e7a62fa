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
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.server();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        String shown = "";
        for (int step = 0; step < 20; step++) {
            AppHost.run(500);
            Activity next = AppHost.startNext(activity);
            if (next != null) {
                activity = next;
            }
            Dialog dialog = AppHost.topDialog();
            String now = "activity: " + activity.getClass().getName() + " " + AppHost.texts(activity.getWindow().getDecorView())
                    + (dialog == null ? "" : "\ndialog: " + dialog.getClass().getName() + " " + AppHost.texts(dialog.getWindow().getDecorView()));
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
        }
        AppHost.savePng(activity, "target/start.png");
        System.out.println("screen saved: target/start.png");
    }
}
