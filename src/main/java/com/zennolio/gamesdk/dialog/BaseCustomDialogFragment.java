/*
 * Base DialogFragment that inflates a layout looked up by name, lets the subclass bind it in
 * initView, and sizes the window to wrap its content. The title bar is removed and the window
 * background made transparent before inflation.
 */
package com.zennolio.gamesdk.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 按内容大小显示的对话框基类：子类给出布局名并在 initView 里绑定控件。
 */
public abstract class BaseCustomDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                // Color 0 is fully transparent, so only the layout's own background shows.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        // XxUtils.addRInfo turns the type "layout" and the subclass's layout name into the int id
        // that inflate needs.
        View view = inflater.inflate(XxUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart, when the dialog window exists and is about to be shown.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);
}
