package com.zennolio.skin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/** The app with a skin set as the app sets it (meta-data XINXIN_LOGO read by ControlCenter.inital), and the steps the skin tests share. */
public final class SkinHost {
    private SkinHost() {
    }

    public static StubServer start(String logo) throws Exception {
        // gamenotice "0" skips the agreement dialog. finish() sets these back to "1".
        StubServer server = AppHost.server().set("gamenotice", "0").set("notice_show", "0");
        Application app = RuntimeEnvironment.getApplication();
        // XINXIN_LOGO must be in the meta-data before inital, which reads it to choose the skin.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("XINXIN_LOGO", logo);
        ControlCenter.getInstance().inital(app);
        // This comes after inital, so the next getInstance() builds a LoginControl for this skin.
        reset();
        // a new process: no session, ball nor requests kept from an earlier test
        XxBaseInfo.gSessionObj = null;
        FloatView.getInstance().onDestroyFloatView();
        // Requests are cleared so that counts and lastRequest only see this test's traffic.
        server.requests().clear();
        return server;
    }

    /** Puts back the server settings the skin tests change, for the tests of other areas. */
    public static void finish() throws Exception {
        // These must cover every setting start() and the skin tests change, or tests of other
        // areas see them.
        AppHost.server().set("gamenotice", "1").set("notice_show", "1").set("next_step", "").set("sm_login", "").set("bps", "0");
        reset();
    }

    /** A new LoginControl (it keeps the login dialog of the first skin it showed) and no saved accounts. */
    public static void reset() throws Exception {
        // Nulling the static makes the next getInstance() create a new LoginControl.
        AppHost.setStatic(LoginControl.class, "mLoginControl", null);
        // Every saved account is deleted, so no test starts with another test's history.
        for (LoginInfo info : LoginInfoUtils.getLoginInfoFormSDCard()) {
            LoginInfoUtils.delAccountFormSDCard(info.getU());
        }
    }

    /** A player who logged in before on this device, with auto-login off so the login dialog shows. */
    public static void history(StubServer server, String name, String pwd) {
        server.createAccount(name, pwd);
        Application app = RuntimeEnvironment.getApplication();
        LoginInfoUtils.addLoginInfoToSDCard(app, name, pwd, true);
        // With auto-login on, the saved account would log in and the dialog would not show.
        SPUtils.put(app, "isautologin", false);
    }

    /** The game activity, run until the dialog with the tag shows. */
    public static Activity game(String tag) {
        Activity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The wait's result is ignored. Callers check shown() themselves, which gives null if the
        // dialog never showed.
        AppHost.until(() -> shown(a, tag) != null, 10000);
        return a;
    }

    /** A new player quick-registers in the first dialog (tag), is logged in and taps the go button. */
    public static Activity newPlayer(String tag) {
        Activity a = game(tag);
        // The quick-register name is filled in later. Registering before that sends an empty
        // account.
        AppHost.until(() -> text(shown(a, tag), "xinxin_account_login_account").length() > 0, 5000);
        click(shown(a, tag), "xinxin_account_login_reg");
        // Wait for both the session and the quick-register dialog before tapping its go button.
        AppHost.until(() -> XxBaseInfo.gSessionObj != null && shown(a, "xxRegisterQuickDialog") != null, 8000);
        click(shown(a, "xxRegisterQuickDialog"), "xinxin_btn_go");
        return a;
    }

    public static void floatBall() {
        AppHost.until(() -> FloatView.getInstance().isShowing(), 5000);
        FloatView.getInstance().getContentView().findViewById(XxUtils.addRInfo("id", "img_floatwindows")).performClick();
        // The 200 ms let the menu or dialog that the tap opens show.
        AppHost.run(200);
    }

    /** Starts the red packet page the app asked for last, or null if none. */
    public static Activity page(Activity from) {
        // The activity's own started intents are checked first, then the application's. Intents
        // for other activities are skipped. Null comes back once both queues are empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next == null || !XxWebActivity_redpacket.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                return null;
            }
        }
        // setup() runs the page through create, start and resume with the intent's extras.
        return Robolectric.buildActivity(XxWebActivity_redpacket.class, next).setup().get();
    }

    public static String jsMethod(Activity page) {
        return page.getIntent().getStringExtra("jsMethod");
    }

    public static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static Fragment shown(Activity a, String tag) {
        // A dialog committed but not yet added would not be found without this.
        a.getFragmentManager().executePendingTransactions();
        Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        // Only a DialogFragment whose dialog is showing counts. A dismissed dialog or a plain
        // fragment gives null.
        boolean showing = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        return showing ? f : null;
    }

    public static <T extends View> T view(Fragment f, String id) {
        // A dialog's views live in its window, not in getView().
        View root = f instanceof DialogFragment ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
        return root.findViewById(XxUtils.addRInfo("id", id));
    }

    public static String text(Fragment f, String id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    public static void click(Fragment f, String id) {
        view(f, id).performClick();
        // The 100 ms let the work the click posts run before the next step.
        AppHost.run(100);
    }
}
