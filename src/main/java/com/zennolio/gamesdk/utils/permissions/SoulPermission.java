/*
 * Checks and requests Android runtime permissions through one shared instance. init must run
 * first: it stores the Application and registers lifecycle callbacks that keep a weak reference to
 * the Activity most recently created or resumed. checkPermissions reads grant state and the
 * rationale flag against that Activity, or against the Application when none is tracked.
 * checkAndRequestPermissions answers at once when nothing is refused or no prompt can be shown.
 * Otherwise it adds a headless RequestFragment that asks the system for the refused names, merges
 * the answers into the checked array and calls the listener at most once.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.permissions.bean.Permission;
import com.zennolio.gamesdk.utils.permissions.bean.Permissions;
import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查与申请：init 时记录当前显示的 Activity，申请时在其上挂一个无界面的 Fragment 调用系统申请。
 */
public class SoulPermission {

    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult, so results
     * carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 1011;
    /**
     * Lets a pending request fragment be found and removed before a new one is added to the same
     * Activity.
     */
    private static final String FRAGMENT_TAG = "SoulPermissionFragment";
    private static SoulPermission instance;
    private Application application;
    /**
     * Weak, so a destroyed Activity is not kept alive. It is null before any Activity is created
     * and after the tracked one is destroyed.
     */
    private WeakReference<Activity> topActivity;

    /**
     * Creates the shared instance on first use; init and every caller then work on this same
     * object and its stored Application and Activity.
     */
    public static SoulPermission getInstance() {
        if (instance == null) {
            instance = new SoulPermission();
        }
        return instance;
    }

    /**
     * Must run before checkPermissions, which falls back to the stored Application when no
     * Activity is tracked.
     */
    public static void init(Application application) {
        final SoulPermission soul = getInstance();
        soul.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation and resume both mark the Activity as current, so with several
                // Activities the one that most recently did either wins.
                soul.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                soul.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed Activity is the tracked one;
                // destroying an older Activity lower in the stack leaves the current one in place.
                if (soul.topActivity != null && soul.topActivity.get() == activity) {
                    soul.topActivity = null;
                }
            }
        });
    }

    private Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    /**
     * Returns one Permission per name, in input order; an empty input gives an empty array.
     */
    public Permission[] checkPermissions(String... permissions) {
        Activity activity = getTopActivity();
        Context context = activity != null ? activity : application;
        Permission[] result = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Passing this process's pid and uid asks whether the app itself holds the permission,
            // and this works on an Application context as well as an Activity.
            int grant = context.checkPermission(permissions[i], android.os.Process.myPid(), android.os.Process.myUid());
            // The rationale flag needs an Activity and the runtime permission model, so it is
            // false without an Activity or on the old system.
            boolean rationale = activity != null && !PermissionTools.isOldPermissionSystem(activity)
                    && activity.shouldShowRequestPermissionRationale(permissions[i]);
            result[i] = new Permission(permissions[i], grant, rationale);
        }
        return result;
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        // All later steps work from this snapshot; the fragment overwrites its entries with fresh
        // answers.
        final Permission[] checked = checkPermissions(permissions.getPermissionsString());
        List<String> refused = new ArrayList<>();
        for (Permission permission : checked) {
            if (!permission.isGranted()) {
                refused.add(permission.getPermissionName());
            }
        }
        // With everything granted no prompt is needed, and the listener gets the full checked
        // array.
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(checked);
            return;
        }
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing() || PermissionTools.isOldPermissionSystem(activity)) {
            // 无法弹出系统申请，直接按当前结果回调
            LogUtil.i("soul permission: can not request " + refused);
            // Passes only the entries that are not granted, the same shape the fragment reports
            // after a real prompt.
            listener.onPermissionDenied(refusedOf(checked));
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // Any earlier request fragment is removed first, so at most one fragment holds this tag
        // when the new one is added.
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        RequestFragment fragment = new RequestFragment();
        // The fragment asks only for the refused names but keeps the full checked array, so
        // granted entries still appear in its final callback.
        fragment.permissions = refused.toArray(new String[0]);
        fragment.checked = checked;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state; the system prompt itself starts in the fragment's onCreate.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Keeps the entries that are not granted, in their original order. An all-granted input gives
     * an empty array, and the callers use that to choose onAllPermissionOk.
     */
    private static Permission[] refusedOf(Permission[] permissions) {
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : permissions) {
            if (!permission.isGranted()) {
                refused.add(permission);
            }
        }
        return refused.toArray(new Permission[0]);
    }

    /**
     * 无界面的 Fragment，只负责调用系统权限申请并接收结果
     */
    public static class RequestFragment extends Fragment {
        /**
         * Package-private fields set by checkAndRequestPermissions before the add; a fragment the
         * system recreates on its own has them null.
         */
        String[] permissions;
        Permission[] checked;
        CheckRequestPermissionsListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // 被系统重建时已没有回调对象
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            Activity activity = getActivity();
            // The loop stops at the shorter of the two result arrays. Each answer replaces every
            // entry in checked with the same name.
            for (int i = 0; i < perms.length && i < grantResults.length; i++) {
                for (int j = 0; j < checked.length; j++) {
                    if (checked[j].getPermissionName().equals(perms[i])) {
                        // A granted answer never carries a rationale flag; for a denial the flag
                        // is read again from the Activity and is false when getActivity returns
                        // null.
                        boolean rationale = grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && activity != null && activity.shouldShowRequestPermissionRationale(perms[i]);
                        checked[j] = new Permission(perms[i], grantResults[i], rationale);
                    }
                }
            }
            // The listener is cleared before removal and callback, so any further result for this
            // fragment returns early at the check above.
            CheckRequestPermissionsListener callback = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // For example, checked {CAMERA granted, RECORD_AUDIO asked and denied} leaves a
            // one-entry refused array, so the listener gets onPermissionDenied.
            Permission[] refused = refusedOf(checked);
            if (refused.length == 0) {
                callback.onAllPermissionOk(checked);
            } else {
                callback.onPermissionDenied(refused);
            }
        }
    }
}
