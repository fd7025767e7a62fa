/*
 * Builds a plain AlertDialog whose message lists each permission's name and description from the
 * fragment arguments. Missing arguments or a missing list give an empty message, and the single
 * button only closes the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.zennolio.gamesdk.net.model.LoginType;

import java.util.List;

/**
 * 权限用途说明：参数 "permission" 为 LoginType.ListsBean 列表，逐条显示权限名称和用途。
 */
public class XxPermissionTipDialog extends DialogFragment {

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<LoginType.ListsBean> list = null;
        if (getArguments() != null) {
            // Unchecked cast, so the argument must be a Serializable List of ListsBean.
            list = (List<LoginType.ListsBean>) getArguments().getSerializable("permission");
        }
        StringBuilder message = new StringBuilder();
        if (list != null) {
            for (LoginType.ListsBean bean : list) {
                // A blank line goes only between entries, never after the last; e.g. two entries
                // give "A：x\n\nB：y".
                if (message.length() > 0) {
                    message.append("\n\n");
                }
                message.append(bean.getName()).append("：").append(bean.getDesc());
            }
        }
        // The positive button has a null listener, and AlertDialog still dismisses itself when
        // that button is pressed.
        return new AlertDialog.Builder(getActivity())
                .setTitle("权限使用说明")
                .setMessage(message)
                .setPositiveButton("我知道了", null)
                .create();
    }
}
