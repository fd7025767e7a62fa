/*
 * Gives frameless dialog fragments a common lifecycle: each instance registers with the
 * NbxViewControl singleton when constructed and unregisters when closed. Subclasses supply a
 * layout name, a view setup hook and a DialogSize. onCreateView inflates the named layout and
 * passes it to initDialog, and onActivityCreated sizes the window from the DialogSize fractions.
 * mContext is set in onAttach, which runs before onCreate, so the resource lookups in onCreate and
 * onCreateView can use it.
 */
package com.welrinex.permission;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base for sized, frameless dialogs; registers itself with NbxViewControl on construction and
 * unregisters when dismissed or closed, so each instance is tracked from creation until closed.
 */
public abstract class NbxBaseDialog extends DialogFragment {

    /**
     * Host context stored in onAttach; it is null until the fragment is attached, and it is used
     * to resolve resources by name and to read the screen size.
     */
    protected Context mContext;

    public NbxBaseDialog() {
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
        // The back key, an outside tap and dismissAllowingStateLoss close the dialog without
        // dismiss(), so it is unregistered here as well.
        NbxViewControl.getInstance().removeView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fractions are applied to the short and long screen sides rather than to the current
        // width and height, so the dialog keeps one size in both orientations. For example,
        // DialogSize(0.8f, 0.5f) on a 1080x1920 portrait screen gives 864x960, and a 1920x1080
        // landscape screen also gives 864x960; the int cast truncates.
        DialogSize dialogSize = setDialogSize();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int screenWidth = NbxUtils.getScreenWidth(mContext);
        int screenHeight = NbxUtils.getScreenHeight(mContext);
        if (screenWidth < screenHeight) {
            layoutParams.width = (int) (screenWidth * dialogSize.mWidthPercent);
            layoutParams.height = (int) (screenHeight * dialogSize.mHeightPercent);
        } else {
            layoutParams.width = (int) (screenHeight * dialogSize.mWidthPercent);
            layoutParams.height = (int) (screenWidth * dialogSize.mHeightPercent);
        }
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style resource is looked up by name at run time through NbxUtils.addRInfo, passing
        // mContext.
        setStyle(DialogFragment.STYLE_NO_FRAME, NbxUtils.addRInfo(mContext, "style", "nbx_login_dialog"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(NbxUtils.addRInfo(mContext, "layout", getLayoutId()), container);
        initDialog(view);
        return view;
    }

    /**
     * 在子类中初始化视图
     */
    protected abstract void initDialog(View view);

    /**
     * 在子类中返回布局名称
     */
    protected abstract String getLayoutId();

    /**
     * 在子类中返回布局大小
     */
    protected abstract DialogSize setDialogSize();

    /**
     * Holds width and height fractions of the short and long screen sides, read only by
     * onActivityCreated; 0.8f means 80 percent.
     */
    static class DialogSize {
        /** 宽的百分比 */
        private final float mWidthPercent;
        /** 高的百分比 */
        private final float mHeightPercent;

        public DialogSize(float widthPercent, float heightPercent) {
            this.mWidthPercent = widthPercent;
            this.mHeightPercent = heightPercent;
        }
    }

}
