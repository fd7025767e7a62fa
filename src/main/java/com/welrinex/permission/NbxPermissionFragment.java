/*
 * Requests a set of runtime permissions as soon as the fragment is attached to its Activity, and
 * handles the combined result. newInstance packs the showDesc flag and the permission array into
 * the arguments. When showDesc is false, the result triggers the NbxPermissionUtils
 * all-permissions callback. In either case, any denied permission sets a shared deny flag in
 * preferences.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class NbxPermissionFragment extends Fragment {

    private static final String SHOW_DESC = "SHOW_DESC";
    private static final String PERMISSION = "PERMISSION";

    private Context mContext;
    public static String FRAGMENT_TAG = "NofPermissionFragment";

    public NbxPermissionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static NbxPermissionFragment newInstance(boolean showDesc, String[] fixPermission) {
        NbxPermissionFragment fragment = new NbxPermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_DESC, showDesc);
        bundle.putStringArray(PERMISSION, fixPermission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs when the fragment attaches to the host Activity, using the array from newInstance.
        // mContext, assigned in onAttach(Context), is read only later, when the result arrives.
        requestPermissions(getArguments().getStringArray(PERMISSION), NbxConstants.REQUEST_PERMISSION_BELOW_29);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NbxConstants.REQUEST_PERMISSION_BELOW_29) {
            //判断当前版本是否要展示描述，因为展示描述和系统弹出dialog是冲突的，只能选择其中一个
            if (getArguments().getBoolean(SHOW_DESC)) {
                //使用自定义的权限描述弹窗时，此处只记录日志
                Log.i("nbx", "custom request permission desc dialog callback");
            } else {
                //此接口是用户请求权限并判断是否同意权限之后的回调，所以此处判断用户同意所有权限之后的操作
                Log.i("nbx", "system request permission alert callback");
                NbxPermissionUtils.RequestPermissionCallback requestPermissionCallback = NbxPermissionUtils.getInstance().getAllPermissionAgreeCallback();
                if (requestPermissionCallback != null) {
                    requestPermissionCallback.onRequestPermissionCallback();
                }
            }
            // Sets the flag once for each denied entry and never clears it, so a single denial
            // such as in [GRANTED, DENIED] is enough. An empty result array writes nothing.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    NbxSharedPreferencesUtils.setParam(mContext, NbxConstants.NBX_XML, NbxConstants.NBX_DENY_PERMISSION, true);
                }
            }
        }
    }

}
