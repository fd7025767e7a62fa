/*
 * Explains one permission and asks the system for it when the user taps the enable button. Its
 * arguments carry the permission name, title, content, notice text, request code and a necessity
 * flag. Every ending goes through onResult, which dismisses the dialog and then reports the
 * outcome to PermissionHandler and to NbxPermissionUtils.
 */
package app.permission.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.welrinex.permission.NbxPermissionUtils;

/**
 * 说明单个权限的用途，用户点允许后向系统申请；必要权限被拒时先显示提示，再次拒绝才关闭
 */
public class PermissionDialog extends BaseDialogFragment2 {

    /**
     * Read from the arguments in setupView; the button listeners and onResult rely on these being
     * set first.
     */
    private String permission;
    private boolean necessity;
    private TextView noticeView;

    @Override
    public String getLayoutName() {
        return "nbx_dialog_permission";
    }

    @Override
    public DialogSize getDialogSize() {
        return new DialogSize(0.8f, 0.4f);
    }

    @Override
    public void setupView(View view) {
        // The back key and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
        permission = getArguments().getString("permission");
        necessity = getArguments().getBoolean("permission_necessity");
        ((TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_permission_title")))
                .setText(getArguments().getString("permission_title"));
        ((TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_permission_content")))
                .setText(getArguments().getString("permission_content"));
        noticeView = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_permission_notice"));
        noticeView.setText(getArguments().getString("permission_notice"));
        // Hidden at first; it becomes visible after the first refusal of a necessary permission.
        noticeView.setVisibility(View.GONE);
        view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_permission_enable_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The permission_tag argument is used as the request code, and
                    // onRequestPermissionsResult ignores results carrying any other code.
                    requestPermissions(new String[]{permission}, getArguments().getInt("permission_tag"));
                } else {
                    // Below Android 6.0 permissions are granted at install, so the tap counts as
                    // granted.
                    onResult(true);
                }
            }
        });
        view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_permission_disable_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a necessary permission the first refusal only shows the notice. A second
                // tap, made while the notice is visible, reports a denial.
                if (necessity && noticeView.getVisibility() != View.VISIBLE) {
                    noticeView.setVisibility(View.VISIBLE);
                } else {
                    onResult(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != getArguments().getInt("permission_tag")) {
            return;
        }
        // Stores true under the permission name in the nbx_permission preferences whether or not
        // it was granted, which marks it as already asked.
        SharedPrefsUtils.putPreference(context, "nbx_permission", permission, true);
        // An empty grantResults array, as when the request is interrupted, counts as not granted.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted || !necessity) {
            onResult(granted);
        } else {
            // A refused necessary permission keeps the dialog open with the notice shown, so the
            // user can tap enable again or refuse once more.
            noticeView.setVisibility(View.VISIBLE);
        }
    }

    private void onResult(boolean granted) {
        // Dismisses before reporting, so whatever NbxPermissionUtils shows next opens while this
        // dialog is already closing.
        dismiss();
        PermissionHandler.handlePermission(context, permission, granted);
        NbxPermissionUtils.getInstance().userAgreePermission(permission, granted);
    }
}
