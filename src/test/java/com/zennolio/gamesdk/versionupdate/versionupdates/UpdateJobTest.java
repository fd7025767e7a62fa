/*
 * Robolectric tests of the version update that starts with init's forcedUpdate request. Each test
 * writes update settings into the stub server, launches GameActivity or reruns
 * VersionUpdateManager.checkVersion, and looks at the update dialogs, the download service intent,
 * the shadow DownloadManager and the browser or installer intents. completeDownload plays the
 * system's part in a download. newStart saves the server settings and leave puts them back, so one
 * test's settings do not reach the next.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.melrozo.mobile.h5.GameActivity;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.download.DownLoadDialog;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;
import com.zennolio.verify.manager.VerificationCodeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.tls.HandshakeCertificates;
import stubserver.StubServer;

/** Version update from init's forcedUpdate: the update dialog, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy of the server settings taken before the test, which leave writes back.
     */
    private final Map<String, String> settings = new HashMap<>();
    private StubServer server;
    /**
     * Set by launch. leave assumes every test has called it.
     */
    private ActivityController<GameActivity> controller;
    private Activity game;

    @Before
    public void newStart() throws Exception {
        server = AppHost.server();
        settings.putAll(server.settings());
        // a new start is a new process: no login dialog kept from an earlier test's activity
        AppHost.setField(LoginControl.getInstance(), "loginDialog", null);
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
        server.settings().clear();
        server.settings().putAll(settings);
    }

    @Test
    public void updateDialogFromInitLeadsToDownloadDialog() throws Exception {
        // Type "2" with down_type "0", an in-app download.
        start("2", "0");
        // captcha_login "1" turns on the captcha at login, which the needVerifyByLogin check below
        // relies on.
        server.set("captcha_login", "1");
        launch();
        assertTrue(AppHost.until(() -> updateDialogs() == 1, 8000));
        View dialog = shownDialog("xinxin_tv_version_upgrade");
        // The dialog's texts must include the new-version message and both buttons, "以后再说" and
        // "立即更新".
        assertTrue(AppHost.texts(dialog).containsAll(List.of("发现新版本，更新后体验更多精彩内容", "以后再说", "立即更新")));
        assertTrue(dialog.findViewById(id("xinxin_iv_close_dia")).isShown());
        assertTrue(dialog.findViewById(id("xinxin_tv_version_note")).isShown()); // the browser link of an in-app download
        assertTrue(VerificationCodeManager.getDefault().needVerifyByLogin()); // the passport check, kept for the login captcha
        assertFalse(VerificationCodeManager.getDefault().needVerifyByRegister());

        // Confirming closes the update dialog and opens a DownLoadDialog that cannot be cancelled.
        // The download service is started with the APK URL as its task id and the update type as
        // its task type.
        dialog.findViewById(id("xinxin_tv_confirm")).performClick();
        AppHost.run(200);
        assertEquals(0, updateDialogs());
        DownLoadDialog download = (DownLoadDialog) game.getFragmentManager().findFragmentByTag("downLoadDialog");
        assertTrue(download.getDialog().isShowing() && !download.isCancelable());
        assertTrue(AppHost.texts(shownDialog("xinxin_progress")).contains("发现新版本，更新后体验更多精彩内容"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(XxDownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals(apkUrl(), service.getStringExtra("downloadTaskId"));
        assertEquals("2", service.getStringExtra("downloadTaskType"));
    }

    @Test
    public void downloadShowsProgressAndReachesTheInstaller() throws Exception {
        start("3", "0");
        launch();
        assertTrue(AppHost.until(() -> updateDialogs() == 1, 8000));
        View dialog = shownDialog("xinxin_tv_version_upgrade");
        assertFalse(dialog.findViewById(id("xinxin_tv_cancel")).isShown()); // type 3: no way out
        assertFalse(dialog.findViewById(id("xinxin_iv_close_dia")).isShown());
        dialog.findViewById(id("xinxin_tv_confirm")).performClick();
        AppHost.run(200);
        // Robolectric does not run started services by itself, so the service is built from the
        // intent it was started with and given one start command.
        ServiceController<XxDownLoadService> service = Robolectric.buildService(XxDownLoadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        assertEquals(apkUrl(), request.getUri().toString());

        // Sizes in bytes: 1 << 20 out of 4 << 20 is 1 MiB of 4 MiB, which shows as 25% and
        // "1.0M/4M".
        request.setTotalSize(4 << 20);
        request.setBytesSoFar(1 << 20);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // The change notice on the downloads URI is what lets the progress dialog read the new
        // numbers.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        View progress = shownDialog("xinxin_progress");
        assertTrue(AppHost.until(() -> "25%".equals(text(progress, "xinxin_tv_percent")), 3000));
        assertEquals("1.0M/4M", text(progress, "xinxin_zise"));
        // The confirm button stays hidden until the download finishes.
        assertFalse(progress.findViewById(id("xinxin_tv_confirm")).isShown());

        completeDownload(service, request);
        assertTrue(AppHost.until(() -> progress.findViewById(id("xinxin_tv_confirm")).isShown(), 3000));
        assertFalse(progress.findViewById(id("xinxin_ll_progress")).isShown());
        // With type 3, the installer does not open by itself after the download.
        assertNull(shadowOf(app).getNextStartedActivity()); // type 3 waits for the button
        progress.findViewById(id("xinxin_tv_confirm")).performClick();
        assertInstaller(request);
    }

    @Test
    public void eachTypeOffersItsOwnChoices() throws Exception {
        // A null type writes latest_version_code "0" (no newer version), so no update dialog
        // should appear.
        start(null, "0");
        launch();
        // no update: nothing shows and init goes on to the login dialog
        assertTrue(AppHost.until(() -> shownDialog("xinxin_linearlayout_logincontrol") != null, 8000));
        assertEquals(0, updateDialogs());

        // Type 2 can be cancelled: the dialog goes and nothing is downloaded.
        check("2", "0");
        shownDialog("xinxin_tv_version_upgrade").findViewById(id("xinxin_tv_cancel")).performClick();
        AppHost.run(100);
        assertEquals(0, updateDialogs());
        assertNull(shadowOf(app).getNextStartedService());

        check("2", "1"); // download in the browser: the URL opens, a tip says where the file goes
        View dialog = shownDialog("xinxin_tv_version_upgrade");
        assertFalse(dialog.findViewById(id("xinxin_tv_version_note")).isShown());
        dialog.findViewById(id("xinxin_tv_confirm")).performClick();
        AppHost.run(100);
        assertBrowser();
        assertEquals(0, updateDialogs());
        assertNotNull(game.getFragmentManager().findFragmentByTag("showTipDialog"));

        check("3", "1"); // in the browser, but the dialog stays
        shownDialog("xinxin_tv_version_upgrade").findViewById(id("xinxin_tv_confirm")).performClick();
        AppHost.run(100);
        assertBrowser();
        // The count of 1 is the dialog from this step, which stays open.
        assertEquals(1, updateDialogs());
        assertNull(shadowOf(app).getNextStartedService());

        check("1", "0"); // no dialog: the download starts at once and installs when done
        // Still 1: type 1 shows no new dialog, and the count is the type-3 dialog left from the
        // step before.
        assertEquals(1, updateDialogs());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("1", started.getStringExtra("downloadTaskType"));
        ServiceController<XxDownLoadService> service = Robolectric.buildService(XxDownLoadService.class, started).create().startCommand(0, 1);
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        completeDownload(service, request);
        assertInstaller(request);

        check("1", "0"); // the package is there now: offered in the dialog, not downloaded again
        assertNull(shadowOf(app).getNextStartedService());
        // The offer from this check adds a second update dialog to the one still open.
        assertEquals(2, updateDialogs());
    }

    private void launch() {
        // setup takes the activity through create, start, resume and visible, which sets init's
        // requests going.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    /**
     * gamenotice and notice_show are set to "0" for every test. A non-null type writes
     * latest_version_code "999" and that update_type; a null type writes "0" and update_type "2".
     */
    private void start(String type, String downType) {
        server.set("gamenotice", "0").set("notice_show", "0").set("down_type", downType)
                .set("latest_version_code", type == null ? "0" : "999").set("update_type", type == null ? "2" : type);
    }

    /** The manager's own check again, with another answer from the server. */
    private void check(String type, String downType) {
        start(type, downType);
        // The wait below looks for a forcedUpdate request newer than this count, so a request from
        // an earlier step does not count.
        int before = server.requests("forcedUpdate").size();
        VersionUpdateManager.getDefault().checkVersion(game);
        assertTrue(AppHost.until(() -> server.requests("forcedUpdate").size() > before, 3000));
        AppHost.run(300);
    }

    /**
     * Counts only VersionUpdateDialog fragments that are still added, so dismissed ones do not
     * count.
     */
    private int updateDialogs() {
        int n = 0;
        for (Fragment f : game.getFragmentManager().getFragments()) {
            n += f instanceof VersionUpdateDialog && f.isAdded() ? 1 : 0;
        }
        return n;
    }

    /** The root view of the topmost shown dialog that has this view, or null. */
    private static View shownDialog(String idName) {
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id(idName)) != null) {
                found = d.getWindow().getDecorView();
            }
        }
        return found;
    }

    /**
     * The APK address the stub server gives for version 999, under the face. subdomain.
     */
    private String apkUrl() {
        return "https://face." + server.domain() + "/download/game_v999.apk";
    }

    /**
     * The request most recently handed to the shadow DownloadManager. It fails if no download has
     * been enqueued.
     */
    private ShadowDownloadManager.ShadowRequest lastDownload() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(dm.getRequest(dm.getRequestCount() - 1));
    }

    /** What the system does: the download manager fetches the file, marks it done, notifies, broadcasts; the stopped service ends. */
    private void completeDownload(ServiceController<XxDownLoadService> service, ShadowDownloadManager.ShadowRequest request) throws Exception {
        // The stub server is served over HTTPS, so this client trusts the stub server's
        // certificates to fetch the real APK bytes.
        HandshakeCertificates trust = server.clientCertificates();
        OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager()).build();
        byte[] apk = client.newCall(new Request.Builder().url(request.getUri().toString()).build()).execute().body().bytes();
        // The bytes are written where the request said the file would go. assertInstaller later
        // checks that this file is not empty.
        Files.write(new File(request.getDestination().getPath()).toPath(), apk);
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // The completion broadcast carries this request's id, so the service can match it to its
        // own download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        AppHost.run(100);
        // After a completed download, the service must have stopped itself before it is destroyed.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    private void assertInstaller(ShadowDownloadManager.ShadowRequest request) {
        // Takes the next started activity, which must be a VIEW of the package-archive type on the
        // download's content URI.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://downloads/all_downloads/" + request.getId(), install.getData().toString());
        assertTrue(new File(request.getDestination().getPath()).length() > 0);
    }

    private void assertBrowser() {
        // Takes the next started activity, which must be a VIEW of the APK URL, meaning the
        // browser opens the file.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apkUrl(), browser.getDataString());
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    /**
     * Looks up the view id by its resource name through XxUtils.addRInfo.
     */
    private static int id(String name) {
        return XxUtils.addRInfo("id", name);
    }
}
