/*
 * Asks the user for one runtime permission while showing a frameless description dialog pinned to
 * the top of the screen. It must be created with arguments holding PERMISSION, PERMISSION_TAG and
 * PERMISSION_CONTENT, since onAttach and onCreateView read them without checks. onAttach starts
 * the request at once, using the tag as the request code. onRequestPermissionsResult closes the
 * dialog, records the permission in the shared preference file and reports the outcome to the
 * NbxPermissionUtils singleton. Like NbxBaseDialog, each instance registers with NbxViewControl on
 * construction and unregisters on close.
 */
package com.welrinex.permission;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class NbxPermissionDialogWithDesc extends DialogFragment {

    public static final String PERMISSION_TAG = "permission_tag";
    public static final String PERMISSION = "permission";
    public static final String PERMISSION_CONTENT = "permission_content";
    private String permission;
    private TextView tvPermissionContent;
    private NbxPermissionAgreeCallback permissionAgreeCallback;
    /**
     * Request code for this dialog's permission request; results with any other code are ignored.
     */
    private int tag;
    protected Context mContext;


    public NbxPermissionDialogWithDesc() {
        NbxViewControl.getInstance().addView(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        NbxViewControl.getInstance().removeView(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NbxViewControl.getInstance().removeView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        permission = getArguments().getString(PERMISSION);
        tag = getArguments().getInt(PERMISSION_TAG);

        // The NbxPermissionUtils singleton receives every result this dialog reports.
        permissionAgreeCallback = NbxPermissionUtils.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, tag);
        } else {
            dismiss();
            permissionAgreeCallback.userAgreePermission(permission, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置对话框的位置和宽度
        getDialog().getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int screenWidth = NbxUtils.getScreenWidth(mContext);
        int screenHeight = NbxUtils.getScreenHeight(mContext);
        // Width is 80 percent of the shorter screen side, for example 864 px on a 1080x1920 screen
        // in either orientation; height is not changed here.
        if (screenWidth < screenHeight) {
            layoutParams.width = (int) (screenWidth * 0.8);
        } else {
            layoutParams.width = (int) (screenHeight * 0.8);
        }
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, NbxUtils.addRInfo(mContext, "style", "nbx_login_dialog"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(NbxUtils.addRInfo(mContext, "layout", "nbx_dialog_permission_with_desc"), container);
        tvPermissionContent = view.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_permission_content"));
        tvPermissionContent.setText(getArguments().getString(PERMISSION_CONTENT));
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == tag) {
            // Only the first result is read, since exactly one permission is requested; an
            // interrupted request delivers no result and counts as not granted.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                dismiss();
                // Both branches store true under the permission name in the NBX_XML file, so the
                // entry marks that the permission was asked for, not that it was granted. In both
                // branches dismiss() runs before the callback.
                NbxSharedPreferencesUtils.setParam(mContext, NbxConstants.NBX_XML, permission, true);
                permissionAgreeCallback.userAgreePermission(permission, false);
            } else {
                dismiss();
                NbxSharedPreferencesUtils.setParam(mContext, NbxConstants.NBX_XML, permission, true);
                permissionAgreeCallback.userAgreePermission(permission, true);
            }
        }
    }

}
