/*
 * Runs SDK start-up against the shared request-recording server, from XxAPI.initSDK to the
 * onInitResult callback, together with the rules its steps rest on: the agreement and permission
 * gates, domain switching, the no-network dialog, game activation, crash-log upload and
 * current-activity tracking. setUp resets singleton fields that outlive a test and records how
 * many requests the server already holds, so sent sees only this test's traffic. Tests move time
 * forward with AppHost.until and AppHost.run, and answer replies to the permission intents the
 * activity starts. tearDown puts back the gamenotice and down_domains settings that tests change.
 */
package com.zennolio.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;

import com.melrozo.mobile.h5.AppHost;
import com.welrinex.permission.NbxPermissionUtils;
import com.welrinex.permission.NbxStyle;
import com.xx.commom.gid.DeviceUtils;
import com.xx.commom.gid.IGetter;
import com.zeda.crash.ZDCrash;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.service.DomainUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XinxinManage;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** SDK init: XxAPI.initSDK through onInitResult, and the rules its steps rest on. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    /**
     * This is the platform's extra key listing the permission names in a request intent, and the
     * result intent must echo it.
     */
    private static final String PERMS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private StubServer server;
    private Application app;
    /**
     * This is the server's request count when the test starts; sent skips everything before it.
     * domainSwitchesAndFallsBack moves it forward before its second run.
     */
    private int mark;
    /**
     * Codes passed to onInitResult, in order; the tests wait for 1 after a completed init.
     */
    private final List<Integer> inits = new ArrayList<>();
    /**
     * A dynamic proxy implements the callback, so only onInitResult needs handling. Every other
     * call returns null, which is fine for void methods, but a method with a primitive return type
     * would throw NullPointerException.
     */
    private final XxSDKCallBack callBack = (XxSDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{XxSDKCallBack.class}, (proxy, m, args) -> {
                if (m.getName().equals("onInitResult")) {
                    inits.add((Integer) args[0]);
                }
                return null;
            });

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        // the singletons outlive a test: start as a fresh process would
        XxConnectSDK sdk = XxConnectSDK.getInstance();
        AppHost.setField(sdk, "configBean", null);
        AppHost.setField(sdk, "isGetLoginType", false);
        AppHost.setField(sdk, "isLoginAfter", false);
        AppHost.setField(sdk, "DOMAINS_CURRENT_INDEX", 0);
        AppHost.setField(LoginControl.getInstance(), "loginDialog", null);
        AppHost.setField(DialogManager.getDefault(), "xxAgreementDialog", null);
        // BaseService keeps this list across tests, so it is cleared both here and in tearDown.
        BaseService.getInstance().DOMAINS.clear();
        // Zeroing the last click time means a click-guarded call in this test is not measured
        // against one from an earlier test.
        IsFastClickUtils.lastClickTime = 0;
        mark = server.requests().size();
    }

    @After
    public void tearDown() {
        // gamenotice 1 and an empty down_domains are the server settings that the other tests
        // assume.
        server.set("gamenotice", "1").set("down_domains", "");
        BaseService.getInstance().DOMAINS.clear();
    }

    @Test
    public void initReachesResultWithAnnouncement() throws Exception {
        server.set("gamenotice", "0");
        // Dangerous protection levels route the permission request through the system prompt that
        // answer replies to.
        dangerous();
        Activity a = activity();
        XxAPI.getInstance().initSDK(a, null, callBack);
        // login is called while init is still running. It only shows the wait toast, and no
        // lyZt_login goes out until the permissions are answered.
        XxAPI.getInstance().login(a);
        assertEquals("初始化中,请稍等...", ShadowToast.getTextOfLatestToast());
        // no agreement needed: the system prompt for all permissions at once, and init waits for the answer
        assertTrue(AppHost.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        AppHost.run(200);
        assertEquals(0, sent("lyZt_login").size());
        // A single prompt covers every permission, and all of them are granted here.
        assertTrue(answer(a, PackageManager.PERMISSION_GRANTED));

        // The announcement dialog is tagged with its page URL, which is built from the server's
        // domain with an image subdomain.
        String notice = "https://image." + server.domain() + "/html/notice.html";
        // The wait ends only when result 1, the announcement and the login dialog are all present.
        assertTrue(AppHost.until(() -> inits.contains(1) && a.getFragmentManager().findFragmentByTag(notice) != null
                && a.getFragmentManager().findFragmentByTag("logindialog") != null, 15000));
        DialogFragment noticeDialog = (DialogFragment) a.getFragmentManager().findFragmentByTag(notice);
        WebView page = noticeDialog.getDialog().findViewById(XxUtils.addRInfo("id", "xinxin_webview_notice"));
        assertEquals(notice, shadowOf(page).getLastLoadedUrl());

        // The first login request carries platform 67.
        assertEquals("67", sent("lyZt_login").get(0).param("platform"));
        // The activation flag, the emulator marker and the extend data are saved asynchronously,
        // so they are polled for rather than read at once.
        assertTrue(AppHost.until(() -> "yes".equals(SPUtils.get(a, "xinxinflag1001", "")) && "SIMULATOR".equals(SPUtils.get(a, "SIMULATOR", ""))
                && !"".equals(SPUtils.get(a, "EXTENDDATA", "")), 5000));
        assertEquals("1001", sent("tj").get(0).param("gid"));
        // des_data is the URL-decoded form of XxBaseInfo.gDes.
        assertEquals(URLDecoder.decode(XxBaseInfo.gDes, "utf-8"), sent("up_log").get(0).param("des_data"));
        assertTrue(((String) SPUtils.get(a, "INITDATA", "")).contains("domain_list"));
        // The domain list saved under DOMAIN_LIST matches what DomainUtils returns.
        assertEquals(SPUtils.getList(a, "DOMAIN_LIST"), DomainUtils.getDomainUrls(a));
        // The OAID held in XxBaseInfo equals the value cached in the miit_mdid preferences.
        assertEquals(a.getSharedPreferences("miit_mdid", Context.MODE_PRIVATE).getString("oaid", null), XxBaseInfo.gOAId);
        // Init installs ZDCrash as the default uncaught exception handler.
        assertSame(ZDCrash.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void domainSwitchesAndFallsBack() throws Exception {
        // down is put in the server's down_domains list, so requests to it fail. The port is kept,
        // so that the working domains still reach the local server.
        String port = ":" + server.port(), down = "sdk-alt.example" + port;
        server.set("gamenotice", "0").set("down_domains", down);
        // a channel that asks for no permission goes on without a prompt
        dangerous();
        // This meta-data flag makes the channel skip permissions; the final check, that no
        // activity was started, confirms it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("XINXIN_CHANNEL_NOT_PERMISSION", true);
        // known domains from the last reply, then (without them) from xinxinDomain.ini
        for (int run = 0; run < 2; run++) {
            Activity a = activity();
            // Both runs begin with the failing domain saved as the online one.
            SPUtils.put(a, "DOMAIN_ONLINE", down);
            if (run == 0) {
                SPUtils.putList(a, "DOMAIN_LIST", Collections.singletonList("sdk-backup.example" + port));
            } else {
                SPUtils.remove(a, "DOMAIN_LIST");
                // With DOMAIN_LIST removed, the backup can only come from DomainUtils. The index,
                // domain list, request mark and results are reset so that run 1 starts clean.
                DomainUtils.setDomainUrls(a, Collections.singletonList("sdk-backup.example" + port));
                AppHost.setField(XxConnectSDK.getInstance(), "DOMAINS_CURRENT_INDEX", 0);
                BaseService.getInstance().DOMAINS.clear();
                mark = server.requests().size();
                inits.clear();
            }
            XxAPI.getInstance().initSDK(a, null, callBack);
            assertTrue(AppHost.until(() -> inits.contains(1), 15000));
            List<String> hosts = new ArrayList<>();
            for (StubServer.Req r : sent("update")) {
                hosts.add(r.host);
            }
            // the failed domain, the next known one, then domain_list[0] as that reply's domain_status asks
            assertEquals(Arrays.asList("face." + down, "face.sdk-backup.example" + port, "face." + server.domain()), hosts);
            // The domain that finally answered is saved as the new DOMAIN_ONLINE.
            assertEquals(server.domain(), SPUtils.get(a, "DOMAIN_ONLINE", ""));
            assertNull(shadowOf(a).peekNextStartedActivity());
        }
    }

    @Test
    public void noNetworkShowsDialog() {
        // A null active network means the SDK sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity a = activity();
        XxAPI.getInstance().initSDK(a, null, callBack);
        assertTrue(AppHost.texts(AppHost.topDialog().getWindow().getDecorView()).contains("网络异常，请检查网络"));
        // Once the dialog is up, no update request has been sent.
        assertEquals(0, sent("update").size());
    }

    @Test
    public void agreementGatesInitAndLoginTypeFailureShowsTip() {
        // No INSTALL_TREATY is stored yet, so the agreement dialog comes first. Neither a
        // permission prompt nor a login request happens before it is accepted.
        dangerous();
        Activity a = activity();
        XxAPI.getInstance().initSDK(a, null, callBack);
        assertTrue(AppHost.until(() -> a.getFragmentManager().findFragmentByTag("XxAgreementDialog") != null, 10000));
        AppHost.run(300);
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(0, sent("lyZt_login").size());

        // From this point on, the server's own domain is listed as down, so the later login-type
        // request fails and the login tip appears.
        server.set("down_domains", server.domain());
        DialogFragment agreement = (DialogFragment) a.getFragmentManager().findFragmentByTag("XxAgreementDialog");
        agreement.getDialog().findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_agree")).performClick();
        // Agreeing stores install under INSTALL_TREATY at once, before any permission is asked.
        assertEquals("install", SPUtils.get(a, "INSTALL_TREATY", ""));
        // after an agreement, NBX_PERMISSION_DESC_STYLE 1: one permission a dialog, with its own description
        for (int i = 0; i < 3; i++) {
            assertTrue(AppHost.until(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
            List<String> shown = AppHost.texts(AppHost.topDialog().getWindow().getDecorView());
            // Only the first of the three prompts shows the phone description alongside it.
            assertEquals(i == 0, shown.contains("电话权限：用于读取设备信息，保障账号和支付安全"));
            assertEquals(0, sent("lyZt_login").size());
            assertTrue(answer(a, PackageManager.PERMISSION_GRANTED));
        }
        assertTrue(AppHost.until(() -> AppHost.topDialog() != null
                && AppHost.texts(AppHost.topDialog().getWindow().getDecorView()).contains("登录提示"), 10000));
        // Exactly one lyZt_login is sent, and only after the last permission has been answered.
        assertEquals(1, sent("lyZt_login").size());
    }

    @Test
    public void permissionsWithAllDescriptionsCallBackAfterTheLastAnswer() {
        dangerous();
        Activity a = activity();
        int[] calls = {0};
        // AddedDesc shows one dialog with every description joined by a newline, then asks for the
        // permissions one at a time.
        NbxPermissionUtils.getInstance().requestPermission(a, true, NbxStyle.AddedDesc, () -> calls[0]++);
        assertTrue(AppHost.until(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        List<String> shown = AppHost.texts(AppHost.topDialog().getWindow().getDecorView());
        assertTrue(shown.contains("电话权限：用于读取设备信息，保障账号和支付安全\n存储权限：用于保存游戏资源和账号信息"));
        // A denial on the first prompt does not stop the two that follow, and the callback waits
        // for the last answer.
        assertTrue(answer(a, PackageManager.PERMISSION_DENIED));
        for (int i = 0; i < 2; i++) {
            assertEquals(0, calls[0]);
            assertTrue(AppHost.until(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
            assertTrue(answer(a, PackageManager.PERMISSION_GRANTED));
        }
        assertTrue(AppHost.until(() -> calls[0] == 1, 3000));
        // The earlier denial leaves nbx_deny_permission set.
        assertTrue(a.getSharedPreferences("nbx_permission", Context.MODE_PRIVATE).getBoolean("nbx_deny_permission", false));
        // each permission is asked once: the next request calls back at once
        NbxPermissionUtils.getInstance().requestPermission(a, true, NbxStyle.NoDesc, () -> calls[0]++);
        // Every permission has already been asked, so the callback runs inside requestPermission
        // itself and no new prompt starts.
        assertEquals(2, calls[0]);
        AppHost.run(200);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void oaidFailsWithoutTheDeviceIdService() {
        List<String> got = new ArrayList<>();
        // This class loader delegates only to the bootstrap loader, so no app or library class can
        // be loaded through this context.
        Context noService = new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        };
        DeviceUtils.getOAUID(noService, new IGetter() {
            @Override
            public void onOAUIDGetSuccess(String s) {
                got.add("ok " + s);
            }

            @Override
            public void onOAUIDGetFail(Exception e) {
                got.add("fail");
            }
        });
        // The failure is reported once, synchronously, and there is no success call.
        assertEquals(Collections.singletonList("fail"), got);
    }

    @Test
    public void gameIsActivatedOncePerAppId() {
        Activity a = activity();
        XinxinManage.getInstance().activateGame(a);
        // Activation stores yes under xinxinflag followed by the app id.
        assertTrue(AppHost.until(() -> "yes".equals(SPUtils.get(a, "xinxinflag1001", "")), 5000));
        // A second call for the same app id sends no new tj request.
        XinxinManage.getInstance().activateGame(a);
        String appId = XxBaseInfo.gAppId;
        XxBaseInfo.gAppId = "1002";
        // try/finally restores the global app id, so later tests still run as 1001.
        try {
            XinxinManage.getInstance().activateGame(a);
            assertTrue(AppHost.until(() -> "yes".equals(SPUtils.get(a, "xinxinflag1002", "")), 5000));
        } finally {
            XxBaseInfo.gAppId = appId;
        }
        List<String> gids = new ArrayList<>();
        for (StubServer.Req r : sent("tj")) {
            gids.add(r.param("gid"));
        }
        // One tj per app id shows that the repeated activation for 1001 was skipped.
        assertEquals(Arrays.asList("1001", "1002"), gids);
    }

    @Test
    public void crashLogIsUploadedThenDeleted() throws Exception {
        // Marking external storage as mounted gives getExternalFilesDir a usable directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity a = activity();
        File log = new File(a.getExternalFilesDir(""), "crash_log.ini");
        String text = "{\"platform\":2,\"sdk_version\":\"3.8.0\",\"stack\":\"java.lang.IllegalStateException: boom\"}";
        try (FileWriter w = new FileWriter(log)) {
            w.write(text);
        }
        // The first upload goes out while the server's own domain is listed as down: the request
        // arrives, the upload fails, and the file stays.
        server.set("down_domains", server.domain());
        LogReportUtils.getDefault().onCreateReport(a, null);
        assertTrue(AppHost.until(() -> sent("sdkErrorLog").size() == 1, 5000));
        AppHost.run(300);
        assertTrue(log.exists());

        server.set("down_domains", "");
        // The second upload succeeds and the file is deleted. Its msg is the file text, unchanged,
        // and its type is 3.
        LogReportUtils.getDefault().onCreateReport(a, null);
        assertTrue(AppHost.until(() -> !log.exists(), 5000));
        assertEquals(text, sent("sdkErrorLog").get(1).param("msg"));
        assertEquals("3", sent("sdkErrorLog").get(1).param("type"));
    }

    @Test
    public void destroyedActivityIsNoLongerCurrent() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        // setup() resumes the activity, which makes it the current one.
        assertSame(c.get(), XXSDKContext.getCurrentActivity());
        c.pause().stop().destroy();
        assertNull(XXSDKContext.getCurrentActivity());
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Makes the manifest's phone and storage permissions dangerous, as on a device. */
    private void dangerous() {
        for (String name : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    /** Answers the system permission prompt the activity asked for, as the player would. */
    private static boolean answer(Activity a, int result) {
        // Returns false when no intent is waiting, or when the waiting one is not a permission
        // request, so callers can assert that a prompt happened.
        Intent ask = shadowOf(a).getNextStartedActivity();
        if (ask == null || ask.getStringArrayExtra(PERMS) == null) {
            return false;
        }
        String[] names = ask.getStringArrayExtra(PERMS);
        // Every asked permission gets the same result.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PERMS, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return true;
    }

    /** The requests of this action the stand-in received since the test began. */
    private List<StubServer.Req> sent(String action) {
        // Only requests after mark that match the given action count, kept in arrival order.
        List<StubServer.Req> all = server.requests();
        List<StubServer.Req> out = new ArrayList<>();
        for (StubServer.Req r : all.subList(mark, all.size())) {
            if (r.action.equals(action)) {
                out.add(r);
            }
        }
        return out;
    }

}
