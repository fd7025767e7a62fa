/*
 * Frameless dialog base: each subclass supplies a layout name, a view setup step and a DialogSize.
 * The base inflates the layout by name, lets the subclass bind it, then sizes the window as
 * fractions of the screen. Each instance is added to DialogManager2 in its constructor and removed
 * again in dismiss, so the manager tracks it from creation until dismissal.
 */
package app.permission.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 无边框、按屏幕比例定大小的弹框基类，从创建到关闭都登记在 DialogManager2 中
 */
public abstract class BaseDialogFragment2 extends DialogFragment {

    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so the name-based resource
     * lookups below get a non-null context.
     */
    public Context context;

    public BaseDialogFragment2() {
        DialogManager2.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removal happens only after the framework dismiss has run. A dialog closed without
        // calling this dismiss stays registered.
        DialogManager2.getInstance().removeDialog(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style id is looked up by name through ResourceUtils, which needs the context saved
        // in onAttach.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtils.getResourceId(context, "style", "nbx_login_dialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(context, "layout", getLayoutName()), container);
        // The subclass binds its views here, before the framework receives the view.
        setupView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 宽按短边、高按长边计算，横竖屏大小一致
        DialogSize size = getDialogSize();
        int width = ResourceUtils.getScreenWidth(context);
        int height = ResourceUtils.getScreenHeight(context);
        // Sizing waits for onActivityCreated because the dialog window exists by then. Example: a
        // 1080x1920 screen with DialogSize(0.8, 0.4) gives width 864 and height 768, in either
        // orientation.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = (int) (Math.min(width, height) * size.widthPercent);
        lp.height = (int) (Math.max(width, height) * size.heightPercent);
        getDialog().getWindow().setAttributes(lp);
    }

    /** 布局名称 */
    public abstract String getLayoutName();

    /** 初始化视图 */
    public abstract void setupView(View view);

    /** 弹框大小 */
    public abstract DialogSize getDialogSize();
}
