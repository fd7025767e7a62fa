/*
 * Builds argument bundles for two kinds of dialog and shows them through the activity's fragment
 * manager. showProtectDialog and showPermissionDialog each fill a Bundle and hand it to showDialog
 * together with a dialog class. showDialog creates the dialog by reflection and tags it with the
 * class's simple name. One lazily created shared instance also keeps a list of dialog fragments
 * that callers can add to and remove from, and the show methods never touch that list.
 */
package app.permission.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.welrinex.permission.NbxConstants;
import com.welrinex.permission.NbxPermissionUtils;

import java.util.ArrayList;

public class DialogManager2 {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static DialogManager2 instance;

    public final ArrayList<DialogFragment> dialogs = new ArrayList<>();

    public static DialogManager2 getInstance() {
        if (instance == null) {
            synchronized (DialogManager2.class) {
                if (instance == null) {
                    instance = new DialogManager2();
                }
            }
        }
        return instance;
    }


    /**
     * 弹出DialogFragment
     *
     * @param context
     * @param dialogClass
     * @param args
     */
    public final void showDialog(Activity context, Class dialogClass, Bundle args) {
        final FragmentManager fragmentManager = context.getFragmentManager();
        try {
            // The tag is the class's simple name, so ProtectedUserDialog is shown under the tag
            // "ProtectedUserDialog". Showing the same class twice adds two fragments that share
            // one tag.
            final String tag = dialogClass.getSimpleName();
            // newInstance needs an accessible no-argument constructor; if it can't instantiate,
            // the exception is printed and no dialog appears. A class that is not a DialogFragment
            // fails this cast with an uncaught ClassCastException.
            DialogFragment dialog = (DialogFragment) dialogClass.newInstance();
            if (args != null) {
                dialog.setArguments(args);
            }
            dialog.show(fragmentManager, tag);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void showProtectDialog(Activity context, String title, String content, String userAgreement, String privacyAgreement, NbxPermissionUtils.OnProtectedUserListener listener) {

            final Bundle args = new Bundle();
            args.putString("NBX_FIRSTACTIVITY_TITLE", title);
            args.putString("NBX_FIRSTACTIVITY_CONTENT", content);
            // These two keys must equal the keyword strings that ProtectedUserDialog searches for
            // in the content, because it looks up each link's URL under that same key.
            args.putString("\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b", userAgreement);
            args.putString("\u300a\u7528\u6237\u9690\u79c1\u534f\u8bae\u300b", privacyAgreement);
            // ProtectedUserDialog reads the listener back from this key and casts it to
            // OnProtectedUserListener.
            args.putSerializable("NBX_ONPROTECTEDUSERLISTENER", listener);
            showDialog(context, ProtectedUserDialog.class, args);
    }

    public void showPermissionDialog(Activity context, String permission_title, String permission_content,String permission, String permission_notice,Boolean permission_necessity) {
            final Bundle args = new Bundle();
            args.putString("permission_title", permission_title);
            args.putString("permission_content", permission_content);
            args.putString("permission", permission);
            args.putString("permission_notice", permission_notice);
            // The boxed Boolean is unboxed here, so passing null for permission_necessity throws a
            // NullPointerException.
            args.putBoolean("permission_necessity", permission_necessity);
            args.putInt("permission_tag",NbxConstants.REQUEST_PERMISSION_BELOW_29);
            showDialog(context, PermissionDialog.class, args);

    }





    public void addDialog(DialogFragment dialog) {
        // Skips null and any dialog already in the list (compared with equals), so each fragment
        // is held at most once.
        if (!dialogs.contains(dialog) && dialog != null) {
            dialogs.add(dialog);
        }
    }

    public void removeDialog(DialogFragment dialog) {
        // Removes the first matching entry; a dialog that is not in the list leaves the list
        // unchanged.
        dialogs.remove(dialog);
    }
}
