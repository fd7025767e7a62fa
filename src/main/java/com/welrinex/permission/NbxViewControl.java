/*
 * Keeps a process-wide list of open permission dialogs. Callers add a dialog when it is created
 * and remove it when it closes.
 */
package com.welrinex.permission;

import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前创建且未关闭的权限弹框
 */
public class NbxViewControl {

    private static NbxViewControl instance;
    /**
     * Holds strong references, so a dialog stays reachable from here until removeView is called.
     */
    private final List<DialogFragment> views = new ArrayList<>();

    public static NbxViewControl getInstance() {
        if (instance == null) {
            instance = new NbxViewControl();
        }
        return instance;
    }

    public void addView(DialogFragment view) {
        // Null and an instance already in the list are ignored, so each dialog appears at most
        // once.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void removeView(DialogFragment view) {
        // Removing a dialog that is not in the list does nothing.
        views.remove(view);
    }
}
