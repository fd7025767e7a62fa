/*
 * Drives the app's start under Robolectric against the stub server: the application's config and
 * manifest meta-data, the splash activity with its fading image and agreement dialog, and the game
 * activity it opens. setUp clears fields of the SDK singletons so state from an earlier test does
 * not carry over, and tearDown puts back the server's gamenotice and down_domains settings. The
 * helpers build the launcher through its lifecycle, wait for the agreement dialog by fragment tag
 * and look up the login dialog fragment. With gamenotice 0 the game starts at once; agreeing
 * stores INSTALL_TREATY and starts GameActivity, whose WebView loads the game URL only after a
 * login.
 */
package com.zennolio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.melrozo.mobile.h5.Util;
import com.melrozo.mobile.h5.WebJs;
import com.zennolio.game.sdk.XXApplication;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The app's start: application, splash and privacy, and the game activity it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    /**
     * Shared stub server from AppHost; its set calls return the server, so settings chain.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // the singletons outlive a test: start as a fresh process would
        AppHost.setField(XxConnectSDK.getInstance(), "configBean", null);
        AppHost.setField(XxConnectSDK.getInstance(), "isGetLoginType", false);
        AppHost.setField(LoginControl.getInstance(), "loginDialog", null);
        AppHost.setField(DialogManager.getDefault(), "xxAgreementDialog", null);
    }

    @After
    public void tearDown() {
        // gamenotice 1 and an empty down_domains are the values the other tests start from;
        // noAgreementOrFailedRequestStartsGameAtOnce changes both.
        server.set("gamenotice", "1").set("down_domains", "");
    }

    @Test
    public void appStartReadsConfigAndMetaData() throws Exception {
        // Robolectric creates the manifest's application class before the test runs, so the values
        // below come from that startup alone.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XXApplication);
        assertEquals("105000001", XXSDK.getInstance().getSDKParams().getString("vivo_appid"));
        assertEquals("1001", XxBaseInfo.gAppId);
        assertEquals("a74dbbb197d9335d", XxBaseInfo.gAppKey);
        assertEquals("67", XxBaseInfo.gChannelId);

        // The package's metaData bundle is edited in place, so the next inital call reads the
        // changed manifest values.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("XINXIN_APP_KEY");
        // With XINXIN_APP_KEY gone, inital shows the empty-parameter toast.
        ControlCenter.getInstance().inital(app);
        assertEquals("appid或appkey参数为空，请检查!", ShadowToast.getTextOfLatestToast());
        // The key goes back with the same value asserted above, and inital then runs with both app
        // id and key present.
        meta.putString("XINXIN_APP_KEY", "a74dbbb197d9335d");
        ControlCenter.getInstance().inital(app);
    }

    @Test
    public void agreeStartsGameThatLoadsUrlAfterLogin() {
        XXSplashActivity splash = splash();
        DialogFragment agreement = agreement(splash);
        // both links of the text open the web page
        TextView text = agreement.getDialog().findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_message"));
        Set<String> pages = new HashSet<>();
        // Each ClickableSpan in the agreement text is clicked; every click must start
        // XxCommonWebActivity, and only the page file name after the last slash of its url extra
        // is kept.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(XxCommonWebActivity.class.getName(), web.getComponent().getClassName());
            pages.add(web.getStringExtra("url").replaceAll(".*/", ""));
        }
        // The set must hold exactly these two pages, so a missing link or a link to another page
        // fails here.
        assertEquals(new HashSet<>(java.util.Arrays.asList("user_agreement.html", "privacy.html")), pages);

        // Agreeing stores INSTALL_TREATY as install and finishes the splash; AppHost.startNext
        // then starts the activity the splash asked for.
        agreement.getDialog().findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_agree")).performClick();
        assertEquals("install", SPUtils.get(splash, "INSTALL_TREATY", ""));
        assertTrue(splash.isFinishing());
        GameActivity game = (GameActivity) AppHost.startNext(splash);
        // The WebView is the first child of the content view; it has JavaScript on and the xinAnd
        // bridge, but nothing loaded before a login.
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("xinAnd") instanceof WebJs);
        assertNull(shadowOf(web).getLastLoadedUrl());

        // init, then the login dialog: a new player registers and logs in
        assertTrue(AppHost.until(() -> login(game) != null && login(game).getDialog() != null, 15000));
        Dialog login = login(game).getDialog();
        if (login.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg")) == null) {
            // a former player's account on this device: make a new one
            login.findViewById(XxUtils.addRInfo("id", "xinxin_account_register")).performClick();
        }
        TextView account = login.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        // The account field fills in asynchronously; the register-and-login button is tapped only
        // once it holds a name.
        assertTrue(AppHost.until(() -> account.length() > 0, 5000));
        login.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg")).performClick();
        assertTrue(AppHost.until(() -> shadowOf(web).getLastLoadedUrl() != null, 15000));
        // The loaded URL must equal Util.getUrl for the user now logged in, which shows the page
        // load waits for the login.
        assertEquals(Util.getUrl(XXSDK.getInstance().getUser()), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noAgreementOrFailedRequestStartsGameAtOnce() {
        // gamenotice 0: the splash finishes and starts GameActivity with no agreement dialog.
        server.set("gamenotice", "0");
        XXSplashActivity first = splash();
        assertTrue(AppHost.until(first::isFinishing, 10000));
        assertEquals(GameActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // gamenotice back to 1 but down_domains pointed at the server's own domain: the request
        // fails, the splash still goes straight to the game, and no INSTALL_TREATY is stored.
        server.set("gamenotice", "1").set("down_domains", server.domain());
        XXSplashActivity second = splash();
        assertTrue(AppHost.until(second::isFinishing, 10000));
        assertEquals(GameActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.get(second, "INSTALL_TREATY", ""));
    }

    @Test
    public void disagreeEndsTheApp() {
        XXSplashActivity splash = splash();
        DialogFragment agreement = agreement(splash);
        // One-element array so the anonymous SecurityManager can record the exit status; -1 means
        // exit was never called.
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission but turns System.exit into a
        // SecurityException carrying the status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            agreement.getDialog().findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_not_agree")).performClick();
            fail("the app goes on");
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            // Restored in finally, so it also runs when fail throws its AssertionError.
            System.setSecurityManager(before);
        }
        // Status 0, a finishing splash, no next activity and no INSTALL_TREATY together show that
        // disagreeing ends the app without starting the game.
        assertEquals(0, exit[0]);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", SPUtils.get(splash, "INSTALL_TREATY", ""));
    }

    /** The launcher as Android starts it: the splash image fades in, then the privacy request. */
    private XXSplashActivity splash() {
        // create alone runs onCreate, where the splash image gets its 1500 ms alpha animation; the
        // rest of the lifecycle then runs up to visible.
        ActivityController<XXSplashActivity> launcher = Robolectric.buildActivity(XXSplashActivity.class).create();
        Animation fade = launcher.get().findViewById(XxUtils.addRInfo("id", "xx_img_splash")).getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(1500, fade.getDuration());
        return launcher.start().postCreate(null).resume().visible().get();
    }

    private DialogFragment agreement(Activity activity) {
        // Waits up to 10 seconds for the fragment tagged XxAgreementDialog; its dialog must show
        // the agreement title while the activity is not finishing.
        assertTrue(AppHost.until(() -> activity.getFragmentManager().findFragmentByTag("XxAgreementDialog") != null, 10000));
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("XxAgreementDialog");
        Dialog shown = dialog.getDialog();
        assertTrue(AppHost.texts(shown.getWindow().getDecorView()).contains("用户协议与隐私政策"));
        assertFalse(activity.isFinishing());
        return dialog;
    }

    /**
     * Null until a fragment tagged logindialog exists; a fragment of another type under that tag
     * would make the cast throw ClassCastException.
     */
    private static DialogFragment login(Activity game) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("logindialog");
    }

}
