/*
 * A headless fragment that asks for a set of runtime permissions and handles the answer.
 * newInstance stores the permissions and a SHOW_DESC flag as arguments. onAttach(Activity) sends
 * the request with the REQUEST_PERMISSION_BELOW_29 code. onRequestPermissionsResult acts only on
 * that code: it calls the shared request callback when SHOW_DESC is false, and it stores a denial
 * flag in shared preferences if any permission was refused.
 */
package app.permission.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.welrinex.permission.NbxConstants;
import com.welrinex.permission.NbxPermissionUtils;

public class PermissionRequestFragment extends Fragment {

    public static String TAG ="NofPermissionFragment";
    public Context context;

    public static PermissionRequestFragment newInstance(boolean showDesc, String[] permission){
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_DESC", showDesc);
        args.putStringArray("PERMISSION",permission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must come from newInstance, because getArguments() is used here without a
        // null check.
        requestPermissions(getArguments().getStringArray("PERMISSION"), NbxConstants.REQUEST_PERMISSION_BELOW_29);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the result handler has a Context for writing shared preferences.
        this.context = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == NbxConstants.REQUEST_PERMISSION_BELOW_29){
            if(getArguments().getBoolean("SHOW_DESC")){
                Log.i("nbx","custom request permission desc dialog callback");
            }else{
                Log.i("nbx", "system request permission alert callback");
                // Only in the system-alert path (SHOW_DESC false) is the callback held by
                // NbxPermissionUtils notified; a null callback is skipped.
                NbxPermissionUtils.RequestPermissionCallback requestPermissionCallback = NbxPermissionUtils.getInstance().getRequestPermissionCallback();
                if (requestPermissionCallback != null) {
                    requestPermissionCallback.onRequestPermissionCallback();
                }

            }
            // Any single refusal sets nbx_deny_permission to true in the nbx_permission file. An
            // all-granted or empty result leaves the stored value as it was, so nothing here ever
            // clears the flag.
            for (int grantResult : grantResults) {
                if(grantResult != PackageManager.PERMISSION_GRANTED){
                    SharedPrefsUtils.putPreference(context, "nbx_permission", "nbx_deny_permission", true);

                }
            }

        }

    }
}
