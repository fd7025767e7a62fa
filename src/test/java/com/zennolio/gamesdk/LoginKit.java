package com.zennolio.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Shared steps of the login tests: the game activity against the stand-in, the dialog on top. */
final class LoginKit {
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static Map<String, String> settings;

    private LoginKit() {
    }

    /** The stand-in with agreement and announcement off, and no account saved on the device. */
    static StubServer begin() throws IOException {
        StubServer s = AppHost.server();
        settings = new HashMap<>(s.settings());
        s.set("gamenotice", "0").set("notice_show", "0");
        for (LoginInfo info : LoginInfoUtils.getLoginInfoFormSDCard()) {
            LoginInfoUtils.delAccountFormSDCard(info.getU());
        }
        s.requests().clear();
        // a new start is a new process: no login dialog kept from an earlier activity
        try {
            AppHost.setField(LoginControl.getInstance(), "loginDialog", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    /** Closes the activities and with them their dialogs, as leaving the app does. */
    static void close() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    /** Closes the activities and puts the server settings back. */
    static void end() throws IOException {
        close();
        AppHost.server().settings().clear();
        AppHost.server().settings().putAll(settings);
    }

    /** Starts the game activity and runs the looper until a dialog of the login shows. */
    static GameActivity start() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        started.add(c);
        AppHost.until(() -> AppHost.topDialog() != null && has(AppHost.topDialog(), "3.8.0", "切换账号"), 6000);
        return c.get();
    }

    /** A device that saved this account at its last login (what the login dialog stores). */
    static void saved(String uname, String pwd) {
        LoginInfoUtils.addLoginInfoToSDCard(XXSDKContext.getContext(), uname, pwd, true);
    }

    static boolean has(Dialog d, String... any) {
        List<String> texts = AppHost.texts(d.getWindow().getDecorView());
        for (String t : any) {
            for (String shown : texts) {
                if (shown.contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view of the dialog on top, or null (also while a loading dialog is on top). */
    static View view(String id) {
        Dialog top = AppHost.topDialog();
        return top == null ? null : top.findViewById(XxUtils.addRInfo("id", id));
    }

    static void click(String id) {
        view(id).performClick();
        AppHost.run(100);
    }

    static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    static String text(String id) {
        View v = view(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The URL the game activity's WebView loaded last, or null. */
    static String web(Activity a) {
        WebView w = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(w).getLastLoadedUrl();
    }

    static boolean entered(Activity a, String uname) {
        return AppHost.until(() -> web(a) != null && web(a).contains("uname=" + uname + "&"), 6000);
    }
}
