/*
 * Robolectric tests that drive the privacy and permission dialogs through DialogManager2 and
 * NbxPermissionUtils on a real Activity. They assert on the views shown, the stored preferences
 * and listener call counts. The protect helper shows the agreement dialog and looks it up by
 * fragment tag. The answer helper replies to the system permission prompt the Activity started.
 * Counters are one-element arrays, so the lambdas can increment them.
 */
package app.permission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.welrinex.permission.NbxPermissionUtils;
import com.welrinex.permission.NbxStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The privacy and permission dialogs kit of app.permission.ui, from its public calls. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUiKitTest {
    private static final String AGREEMENT = "https://image.sdk-main.example/html/user_agreement.html";
    private static final String PRIVACY = "https://image.sdk-main.example/html/privacy.html";

    /**
     * One Activity driven through its create-to-resume lifecycle for each test instance; JUnit
     * builds a new instance for every test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ProtectedUserDialog protect(String content, NbxPermissionUtils.OnProtectedUserListener listener) {
        DialogManager2.getInstance().showProtectDialog(activity, "用户协议与隐私政策", content, AGREEMENT, PRIVACY, listener);
        AppHost.run(50);
        // The dialog is a fragment found by its tag; the cast fails the test if something else
        // holds that tag.
        return (ProtectedUserDialog) activity.getFragmentManager().findFragmentByTag("ProtectedUserDialog");
    }

    /** Answers the system prompt the activity asked for, as the player would. */
    private void answer(int result) {
        // The permission request shows up as a started Activity intent whose extras list the names
        // that were asked.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every asked name gets the same result; for example, two names and DENIED give {DENIED,
        // DENIED}.
        Arrays.fill(results, result);
        // Returns the answer under the same extras keys the request used, so the Activity receives
        // it as a permission result.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppHost.run(50);
    }

    @Test
    public void protectDialogLinksAgreementsAndAgrees() {
        int[] agreed = {0};
        String text = "欢迎来到游戏！请阅读《用户服务协议》和《用户隐私协议》，同意后开始游戏。";
        ProtectedUserDialog dialog = protect(text, () -> agreed[0]++);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("用户协议与隐私政策", dialog.titleView.getText().toString());
        Spanned shown = (Spanned) dialog.contentView.getText();
        assertEquals(text, shown.toString());
        // Exactly two clickable spans are expected, one over each marked agreement title in the
        // text.
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户服务协议》", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        assertEquals("《用户隐私协议》", shown.subSequence(shown.getSpanStart(links[1]), shown.getSpanEnd(links[1])).toString());

        // Tapping the privacy link loads its address in the embedded WebView and shows the back
        // button; pressing back hides the button again.
        links[1].onClick(dialog.contentView);
        assertEquals(PRIVACY, shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.backButton.getVisibility());
        dialog.backButton.performClick();
        assertEquals(View.GONE, dialog.backButton.getVisibility());
        links[0].onClick(dialog.contentView);
        assertEquals(AGREEMENT, shadowOf(dialog.webView).getLastLoadedUrl());

        // Agreeing calls the listener once and takes the dialog out of DialogManager2's list, no
        // longer showing.
        dialog.enableButton.performClick();
        AppHost.run(50);
        assertEquals(1, agreed[0]);
        assertFalse(DialogManager2.getInstance().dialogs.contains(dialog));
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());

        // content that is an address is shown as a page
        ProtectedUserDialog page = protect(PRIVACY, () -> agreed[0]++);
        // When the content itself is the address, the dialog loads it in the WebView instead of
        // showing it as text.
        assertEquals(PRIVACY, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void permissionDialogAsksAndStoresTheAnswer() {
        // Arguments: the title, the description, the permission, the notice shown after a refusal,
        // and true for a necessary permission.
        DialogManager2.getInstance().showPermissionDialog(activity, "存储权限", "用于保存游戏资源和账号信息",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "拒绝后将无法保存账号，请允许", true);
        AppHost.run(50);
        PermissionDialog dialog = (PermissionDialog) activity.getFragmentManager().findFragmentByTag("PermissionDialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(root).containsAll(Arrays.asList("存储权限", "用于保存游戏资源和账号信息", "允许")));
        TextView notice = root.findViewById(ResourceUtils.getResourceId(activity, "id", "nbx_permission_notice"));

        // a necessary permission: the first refusal only shows the notice
        root.findViewById(ResourceUtils.getResourceId(activity, "id", "nbx_permission_disable_btn")).performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(dialog.getDialog().isShowing());
        // the system prompt refused: the notice stays, the question is stored as asked
        root.findViewById(ResourceUtils.getResourceId(activity, "id", "nbx_permission_enable_btn")).performClick();
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(dialog.getDialog().isShowing());
        // The nbx_permission preferences, keyed by the permission name, record that the prompt was
        // shown even though it was refused.
        assertTrue(SharedPrefsUtils.getBoolean(activity, "nbx_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // granted: the dialog closes and the handler sets up the user file
        PermissionHandler.userInfoFile.delete();
        // The file was deleted just before, so its existence afterwards shows that the grant path
        // created it.
        root.findViewById(ResourceUtils.getResourceId(activity, "id", "nbx_permission_enable_btn")).performClick();
        answer(PackageManager.PERMISSION_GRANTED);
        assertFalse(DialogManager2.getInstance().dialogs.contains(dialog));
        assertTrue(PermissionHandler.userInfoFile.exists());
    }

    @Test
    public void requestFragmentCallsBackAndStoresRefusal() {
        int[] calls = {0};
        // With false and NoDesc, the callback runs right away, before any prompt is answered.
        NbxPermissionUtils.getInstance().requestPermission(activity, false, NbxStyle.NoDesc, () -> calls[0]++);
        assertEquals(1, calls[0]);
        // Clears stored answers so the refusal flag checked below can only come from this request.
        activity.getSharedPreferences("nbx_permission", Context.MODE_PRIVATE).edit().clear().commit();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // commitNow attaches the fragment synchronously, so its request has already started when
        // answer reads it.
        activity.getFragmentManager().beginTransaction().add(PermissionRequestFragment.newInstance(false, asked), "ask").commitNow();
        answer(PackageManager.PERMISSION_DENIED);
        // The count expects the refusal to reach the same lambda a second time, and the refusal
        // also sets nbx_deny_permission.
        assertEquals(2, calls[0]);
        assertTrue(SharedPrefsUtils.getBoolean(activity, "nbx_permission", "nbx_deny_permission"));
    }
}
