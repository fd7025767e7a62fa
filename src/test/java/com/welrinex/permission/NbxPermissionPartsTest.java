/*
 * Exercises the permission fragment and the description dialog on their own, without a full SDK
 * start. Each test answers the runtime-permission request by taking the intent the activity
 * started and returning a result intent that echoes the asked names with the chosen results.
 * AppHost then runs for 50 ms so that posted work can settle. Outcomes are read back from the
 * NBX_XML preferences file, from the dialog's window, and from the list that NbxViewControl keeps.
 */
package com.welrinex.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;

import com.melrozo.mobile.h5.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The Nbx permission parts on their own: the system-prompt fragment and the prompt with its description. */
@RunWith(RobolectricTestRunner.class)
public class NbxPermissionPartsTest {
    /**
     * This is the platform's extra key for the permission request intent; the result intent must
     * echo the names under the same key.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * JUnit creates a new test instance for every method, so each test gets its own resumed
     * activity from this initializer.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Answers the system prompt the activity asked for, as the player would; returns what was asked. */
    private String[] answer(int... results) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // request.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(NAMES);
        // An empty results array, as in interruptedPromptClosesTheDescriptionDialog, stands for a
        // request that was cut off with no answers.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppHost.run(50);
        return names;
    }

    private boolean stored(String key) {
        // The key is either the deny flag or a permission name; the latter is stored once that
        // permission has been asked.
        return NbxSharedPreferencesUtils.getBoolean(activity, NbxConstants.NBX_XML, key);
    }

    @Test
    public void fragmentAsksAllAndCallsBackOnce() {
        // Starting from an empty preferences file means the deny flag checked below can only come
        // from this test.
        activity.getSharedPreferences(NbxConstants.NBX_XML, Context.MODE_PRIVATE).edit().clear().commit();
        int[] calls = {0};
        NbxPermissionUtils.getInstance().requestPermission(activity, false, NbxStyle.NoDesc, () -> calls[0]++);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.getFragmentManager().beginTransaction()
                .add(NbxPermissionFragment.newInstance(false, asked), NbxPermissionFragment.FRAGMENT_TAG).commitNow();
        // Both permissions go out in a single request, in the order given.
        assertEquals(Arrays.asList(asked), Arrays.asList(answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)));
        // The count is already 2 after the first fragment's single answer.
        assertEquals(2, calls[0]);
        // Two grants leave the deny flag unset.
        assertFalse(stored(NbxConstants.NBX_DENY_PERMISSION));

        // with its own description dialogs the fragment only records a refusal
        activity.getFragmentManager().beginTransaction().add(NbxPermissionFragment.newInstance(true, asked), "desc").commitNow();
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // The count stays at 2 because this fragment answers without calling back, yet one denial
        // among its results still sets the deny flag.
        assertEquals(2, calls[0]);
        assertTrue(stored(NbxConstants.NBX_DENY_PERMISSION));
    }

    /** Shows the phone permission's prompt with its description, as NbxPermissionUtils does. */
    private NbxPermissionDialogWithDesc describePhone() {
        // The arguments are the permission, the request code for the below-29 path, and the text
        // shown under the heading.
        Bundle args = new Bundle();
        args.putString(NbxPermissionDialogWithDesc.PERMISSION, Manifest.permission.READ_PHONE_STATE);
        args.putInt(NbxPermissionDialogWithDesc.PERMISSION_TAG, NbxConstants.REQUEST_PERMISSION_BELOW_29);
        args.putString(NbxPermissionDialogWithDesc.PERMISSION_CONTENT, "电话权限：用于读取设备信息，保障账号和支付安全");
        NbxPermissionDialogWithDesc dialog = new NbxPermissionDialogWithDesc();
        dialog.setArguments(args);
        // The permission name doubles as the fragment tag. Showing the dialog also starts the
        // system request that answer later consumes.
        dialog.show(activity.getFragmentManager(), Manifest.permission.READ_PHONE_STATE);
        AppHost.run(50);
        return dialog;
    }

    /** The dialogs NbxViewControl holds as open. */
    private static List<?> tracked() throws ReflectiveOperationException {
        // views is private, so reflection reads the singleton's list directly; renaming that field
        // breaks these tests.
        Field views = NbxViewControl.class.getDeclaredField("views");
        views.setAccessible(true);
        return (List<?>) views.get(NbxViewControl.getInstance());
    }

    @Test
    public void descriptionDialogShowsTextAsksAndStoresTheQuestion() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        NbxPermissionDialogWithDesc dialog = describePhone();
        assertTrue(dialog.getDialog().isShowing());
        // The texts appear in view order: the fixed heading first, then the description passed in
        // the arguments.
        assertEquals(Arrays.asList("权限申请说明", "电话权限：用于读取设备信息，保障账号和支付安全"),
                AppHost.texts(dialog.getDialog().getWindow().getDecorView()));
        assertEquals(Gravity.TOP, dialog.getDialog().getWindow().getAttributes().gravity);

        assertEquals(Arrays.asList(phone), Arrays.asList(answer(PackageManager.PERMISSION_DENIED)));
        // Either outcome counts as closed: the dialog may be dismissed, or the fragment may have
        // dropped its Dialog altogether.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        // The permission name is stored as true even after a denial, which marks it as asked.
        assertTrue(stored(phone));
    }

    @Test
    public void descriptionDialogClosedByBackIsNoLongerTracked() throws Exception {
        NbxPermissionDialogWithDesc dialog = describePhone();
        assertTrue(tracked().contains(dialog));
        dialog.getDialog().onBackPressed();
        AppHost.run(50);
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        // Back must also remove the dialog from NbxViewControl's list, not only hide it.
        assertFalse(tracked().contains(dialog));
    }

    @Test
    public void interruptedPromptClosesTheDescriptionDialog() {
        NbxPermissionDialogWithDesc dialog = describePhone();
        answer(); // the request is cut off: no results come back
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        // Even with no results coming back, the permission is recorded as asked.
        assertTrue(stored(Manifest.permission.READ_PHONE_STATE));
    }
}
