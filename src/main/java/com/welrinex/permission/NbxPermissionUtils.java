/*
 * Works out which manifest permissions still need asking and walks the user through them.
 * requestPermission fills pendingPermissions, then either hands them all to NbxPermissionFragment
 * at once (NoDesc) or shows one NbxPermissionDialogWithDesc at a time. Each dialog reports back
 * through userAgreePermission, which drops that permission and shows the next. When the list is
 * empty, onFinish calls the stored callback. mActivity is non-null only while this dialog sequence
 * runs. Requested permissions are marked in the NBX_XML preferences so later runs skip them.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请清单中声明、尚未授予且未申请过的危险权限，申请结束后回调 RequestPermissionCallback。
 */
public class NbxPermissionUtils implements NbxPermissionAgreeCallback {

    /**
     * Lazily created shared instance; the pending list and the callback persist between calls.
     */
    private static NbxPermissionUtils instance;
    private RequestPermissionCallback requestPermissionCallback;
    private Activity mActivity;
    private NbxStyle mStyle;
    /**
     * Permissions still waiting for a dialog, in manifest order; index 0 is the one shown next.
     */
    private final List<String> pendingPermissions = new ArrayList<>();

    public interface RequestPermissionCallback {
        void onRequestPermissionCallback();
    }

    /**
     * 用户同意隐私保护弹框后的回调，随 Bundle 传给弹框所以可序列化
     */
    public interface OnProtectedUserListener extends Serializable {
        void onProtected();
    }

    /**
     * The second null check inside the lock stops a thread that waited for the lock from creating
     * another instance.
     */
    public static NbxPermissionUtils getInstance() {
        if (instance == null) {
            synchronized (NbxPermissionUtils.class) {
                if (instance == null) {
                    instance = new NbxPermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same callback as getRequestPermissionCallback.
     */
    public RequestPermissionCallback getAllPermissionAgreeCallback() {
        return requestPermissionCallback;
    }

    public RequestPermissionCallback getRequestPermissionCallback() {
        return requestPermissionCallback;
    }

    /**
     * Replaces any earlier callback and pending list. With needRequest false the list stays empty,
     * and the callback fires before this method returns.
     */
    public void requestPermission(Activity activity, boolean needRequest, NbxStyle style, RequestPermissionCallback callback) {
        requestPermissionCallback = callback;
        pendingPermissions.clear();
        if (needRequest) {
            pendingPermissions.addAll(getNeedRequestPermissions(activity));
        }
        Log.i("nbx", "need request permissions:" + pendingPermissions);
        if (pendingPermissions.isEmpty()) {
            onFinish();
            return;
        }
        mActivity = activity;
        mStyle = style;
        if (style == NbxStyle.NoDesc) {
            // 一次性交给系统申请，结果由 NbxPermissionFragment 回调
            for (String permission : pendingPermissions) {
                // Marks every permission as asked before the system request, so none is collected
                // again on a later run.
                NbxSharedPreferencesUtils.setParam(activity, NbxConstants.NBX_XML, permission, true);
            }
            String[] permissions = pendingPermissions.toArray(new String[0]);
            pendingPermissions.clear();
            // Cleared so that any userAgreePermission call in this mode returns without effect.
            mActivity = null;
            FragmentManager fm = activity.getFragmentManager();
            // Any earlier fragment under the same tag is removed first, so only one request
            // fragment is attached. commitAllowingStateLoss lets both commits go through even
            // after the activity has saved its state.
            Fragment old = fm.findFragmentByTag(NbxPermissionFragment.FRAGMENT_TAG);
            if (old != null) {
                fm.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            fm.beginTransaction().add(NbxPermissionFragment.newInstance(false, permissions), NbxPermissionFragment.FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } else {
            showNextDialog();
        }
    }

    @Override
    public void userAgreePermission(String permission, boolean userAgree) {
        Log.i("nbx", permission + " agree:" + userAgree);
        // Null outside a dialog sequence, such as after onFinish or in NoDesc mode, so late
        // reports are ignored.
        if (mActivity == null) {
            return;
        }
        // A denial only sets the shared NBX_DENY_PERMISSION flag. It does not stop the sequence,
        // and the next permission is still offered.
        if (!userAgree) {
            NbxSharedPreferencesUtils.setParam(mActivity, NbxConstants.NBX_XML, NbxConstants.NBX_DENY_PERMISSION, true);
        }
        pendingPermissions.remove(permission);
        showNextDialog();
    }

    private void showNextDialog() {
        // A finishing activity ends the sequence early. The callback still fires, and the
        // remaining permissions go unasked.
        if (pendingPermissions.isEmpty() || mActivity.isFinishing()) {
            onFinish();
            return;
        }
        String permission = pendingPermissions.get(0);
        String content = getPermissionDesc(mActivity, permission);
        if (mStyle == NbxStyle.AddedDesc) {
            // Example: pending [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives the
            // camera line, then one storage line. The second storage description is skipped
            // because the text already contains it.
            for (int i = 1; i < pendingPermissions.size(); i++) {
                String desc = getPermissionDesc(mActivity, pendingPermissions.get(i));
                if (!content.contains(desc)) {
                    content += "\n" + desc;
                }
            }
        }
        Bundle args = new Bundle();
        args.putString(NbxPermissionDialogWithDesc.PERMISSION, permission);
        args.putInt(NbxPermissionDialogWithDesc.PERMISSION_TAG, NbxConstants.REQUEST_PERMISSION_BELOW_29);
        args.putString(NbxPermissionDialogWithDesc.PERMISSION_CONTENT, content);
        NbxPermissionDialogWithDesc dialog = new NbxPermissionDialogWithDesc();
        dialog.setArguments(args);
        // The permission name is used as the fragment tag.
        dialog.show(mActivity.getFragmentManager(), permission);
    }

    private void onFinish() {
        // Cleared before the callback, so a callback that starts a new request begins from a clean
        // state.
        mActivity = null;
        if (requestPermissionCallback != null) {
            requestPermissionCallback.onRequestPermissionCallback();
        }
    }

    /**
     * 清单中声明的危险权限里，未授予且未申请过的
     */
    private List<String> getNeedRequestPermissions(Context context) {
        List<String> result = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so nothing is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        String[] requested;
        try {
            requested = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }
        // requestedPermissions is null when the manifest declares no permissions.
        if (requested == null) {
            return result;
        }
        for (String permission : requested) {
            // A permission is kept only if it is dangerous, not yet granted, and not marked true
            // in NBX_XML by an earlier request.
            if (isDangerous(pm, permission)
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !NbxSharedPreferencesUtils.getBoolean(context, NbxConstants.NBX_XML, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // Only the base protection level is compared; the mask strips extra flag bits that
            // would otherwise spoil the equality.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission name the system does not define counts as not dangerous.
            return false;
        }
    }

    private static String getPermissionDesc(Context context, String permission) {
        // Matched by substring in this order, so READ_PHONE_STATE and CALL_PHONE both get the
        // phone text, and any name containing STORAGE gets the storage text.
        if (permission.contains("PHONE")) {
            return "电话权限：用于读取设备信息，保障账号和支付安全";
        } else if (permission.contains("STORAGE")) {
            return "存储权限：用于保存游戏资源和账号信息";
        } else if (permission.contains("LOCATION")) {
            return "定位权限：用于获取所在地区，提供就近服务";
        } else if (permission.contains("CAMERA")) {
            return "相机权限：用于拍照和扫码";
        } else if (permission.contains("RECORD_AUDIO")) {
            return "麦克风权限：用于游戏内语音";
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Other permissions use the system label, or the raw name if the system does not know
            // it.
            return "申请权限：" + pm.getPermissionInfo(permission, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return "申请权限：" + permission;
        }
    }
}
