package com.zennolio.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.floatView.ActivityFloatView;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.XxUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/** Test helper of the account area: a new player's login through the game activity, views by id name. */
public final class AccountHost {
    /** The account that login registered. */
    public static String uname, pwd;
    /** Server settings the account tests rely on, at their defaults. */
    private static final String[] DEFAULTS = {"gamenotice", "1", "notice_show", "1", "captcha_login", "0", "captcha_register", "0",
            "latest_version_code", "0", "login_platform", "", "reg_user", "", "sm_login", "", "sm_buttons", "btn_autonym,btn_submit_quit",
            "bps", "0", "setFcmPhone", "0", "show_buoy", "1", "event_status", "0", "coupon_hd", "0", "kfq", "800000000", "destroy_window", "1"};

    /**
     * A holder of static helpers, never instantiated.
     */
    private AccountHost() {
    }

    /** Server settings back to their defaults. */
    public static StubServer restore() throws Exception {
        // Flat key-value pairs: even indexes are keys and odd indexes their values, so the array
        // length must stay even.
        StubServer s = AppHost.server();
        for (int i = 0; i < DEFAULTS.length; i += 2) {
            s.set(DEFAULTS[i], DEFAULTS[i + 1]);
        }
        return s;
    }

    /**
     * Starts the game activity with the server at its defaults changed by the given key-value settings, and registers a new
     * account from the login dialog as a new player; returns with the float ball up.
     */
    public static Activity login(String... settings) throws Exception {
        // Notices are off for these logins, and the caller's pairs are applied afterwards so they
        // can still turn them on.
        StubServer s = restore().set("gamenotice", "0").set("notice_show", "0");
        // Settings come in key-value pairs, so an odd count throws on the last key.
        for (int i = 0; i < settings.length; i += 2) {
            s.set(settings[i], settings[i + 1]);
        }
        // Float balls from an earlier activity are torn down so the isShowing check below reflects
        // this start's ball only.
        FloatView.getInstance().onDestroyFloatView();
        ActivityFloatView.getInstance().onDestroyFloatView();
        XXSDK.getInstance().setUserNull(); // the login below is this start's own
        AppHost.setField(DataUtil.getInstance(), "dataBean", null); // DataUtil keeps the first config it reads
        AppHost.setField(DataUtil.getInstance(), "initBean", null);
        AppHost.setField(LoginControl.getInstance(), "loginDialog", null); // still added to the last test's activity
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The outcome is checked below, and the wait only lets either start view appear.
        AppHost.until(() -> shown("xinxin_account_register") || shown("xinxin_account_login_reg"), 10000);
        if (shown("xinxin_account_register")) { // 账号注册, when the last account shows
            click("xinxin_account_register");
        }
        // Waits until the register view has filled in a generated account name before reading it.
        if (!AppHost.until(() -> shown("xinxin_account_login_reg") && ((TextView) find(reg(), "xinxin_account_login_account")).length() > 0, 10000)) {
            throw new AssertionError("no register view");
        }
        uname = ((TextView) find(reg(), "xinxin_account_login_account")).getText().toString();
        pwd = ((TextView) find(reg(), "xinxin_account_login_password")).getText().toString();
        find(reg(), "xinxin_account_login_reg").performClick();
        if (!AppHost.until(() -> XXSDK.getInstance().getUser() != null && FloatView.getInstance().isShowing(), 10000)) {
            throw new AssertionError("not logged in");
        }
        // The register-success dialog may not appear, so wait at most 2 s for it, then close it so
        // click and type reach the right top dialog.
        if (AppHost.until(() -> shows(game, "xxRegisterQuickDialog"), 2000)) { // 注册成功：账号密码截图
            find(fragment(game, "xxRegisterQuickDialog").getDialog(), "xinxin_iv_close_dia").performClick();
        }
        AppHost.run(100);
        return game;
    }

    /** Clicks the float ball, then the menu entry of that id name. */
    public static void menu(String id) {
        find(FloatView.getInstance().getContentView(), "img_floatwindows").performClick();
        AppHost.run(100);
        // The float menu is the latest popup window.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), id).performClick();
        AppHost.run(300);
    }

    /** The register view of the login dialog. */
    private static View reg() {
        View v = find(AppHost.topDialog(), "xinxin_account_login_reg");
        // The id must sit inside a RegisterQuickView, otherwise the climb fails at the top of the
        // view hierarchy.
        while (!(v instanceof RegisterQuickView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean shown(String id) {
        Dialog d = AppHost.topDialog();
        // Returns false when there is no dialog or the view is not in it.
        return d != null && find(d, id) != null && find(d, id).isShown();
    }

    public static View find(Dialog d, String id) {
        // Ids are resolved by their resource name at run time.
        return d.getWindow().getDecorView().findViewById(XxUtils.addRInfo("id", id));
    }

    public static View find(View root, String id) {
        return root.findViewById(XxUtils.addRInfo("id", id));
    }

    /** Clicks the view of that id name in the top dialog. */
    public static void click(String id) {
        find(AppHost.topDialog(), id).performClick();
        // Idles the main looper so work posted by the click runs before the next assertion, which
        // type does not do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(String id, String text) {
        ((TextView) find(AppHost.topDialog(), id)).setText(text);
    }

    public static DialogFragment fragment(Activity a, String tag) {
        // Runs pending transactions so a just-committed DialogFragment can be found by its tag.
        a.getFragmentManager().executePendingTransactions();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    public static boolean shows(Activity a, String tag) {
        DialogFragment f = fragment(a, tag);
        // True only when the fragment is added, its dialog exists, and that dialog is showing.
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }
}
