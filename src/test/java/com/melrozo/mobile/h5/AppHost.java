package com.melrozo.mobile.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolio.gamesdk.net.service.BaseService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app on the Robolectric host against the stand-in server (tests and the start command). */
public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    /** The stand-in server, started once, with the code pointed at it by its settings. */
    public static StubServer server() throws IOException {
        // The server lives for the whole process, but the settings below are written on every call
        // because each test gets a new application with empty preferences.
        if (server == null) {
            server = StubServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        BaseService.getInstance().DOMAIN = server.domain();
        // commit rather than apply, so the domain is stored before the caller starts any activity.
        app.getSharedPreferences("xinxin_share_data", Context.MODE_PRIVATE).edit()
                .putString("DOMAIN_ONLINE", server.domain()).commit();
        return server;
    }

    /**
     * Sets a private field as a new process would find it: the SDK's singletons outlive each
     * test's application.
     */
    public static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the object's own class; an inherited
        // field throws NoSuchFieldException.
        field(target.getClass(), name).set(target, value);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        // A static field takes a null target.
        field(cls, name).set(null, value);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Lets the main looper run for about ms milliseconds of real time, so replies can arrive. */
    public static void run(long ms) {
        // Real time, not looper time: each turn moves the paused looper's clock 20 ms, and the
        // sleep gives background threads time to post their replies. An interrupt ends the wait at
        // once.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the looper until the condition holds or ms pass (three times ms on a loaded machine's
     * first run: replies come in real time); returns the condition.
     */
    public static boolean until(BooleanSupplier condition, long ms) {
        // The deadline is three times ms; the condition is checked once more after it, so a
        // success that lands on the last turn still counts.
        long end = System.currentTimeMillis() + 3 * ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(40);
        }
        return condition.getAsBoolean();
    }

    /** Starts the activity that the last one asked for, as Android would. */
    public static Activity startNext(Activity from) {
        // The activity's own record first, then the application's, since starts made through the
        // application context are recorded there.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Null when nothing was started or the intent names no component.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top, or null. */
    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are listed in the order shown, so the scan from the end finds the newest one
        // still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The visible texts of a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree; empty texts are left out.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Saves the activity's window with the shown dialogs drawn on top as a PNG. */
    public static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, since createBitmap rejects a zero size, as a window has before layout.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View d = dialog.getWindow().getDecorView();
                canvas.save();
                // Each dialog is centred on the window; save and restore keep one dialog's
                // translation from shifting the next.
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
