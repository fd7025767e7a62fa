/*
 * A reusable two-button confirm dialog whose title, message, button handlers, one-button mode and
 * message alignment are supplied through setConfig. The values are applied only once, in initView,
 * so setConfig must be called before the dialog is shown. Later calls do not change views that are
 * already displayed.
 */
package com.zennolio.gamesdk.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxCommomDialog extends BaseCustomDialogFragment {

    private String title;
    private String content;
    private TextView xinxin_tv_dialog_title;
    private TextView xinxin_tv_dialog_content;
    private TextView xinxin_tv_dialog_lift;
    private TextView xinxin_tv_dialog_right;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    private boolean isShowOneBtn = false;
    /**
     * True centres the message, and false aligns it left while keeping it vertically centred. The
     * five-argument setConfig leaves this value unchanged.
     */
    private boolean gravite=true;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_commom";
    }

    @Override
    public void initView(View view) {

        xinxin_tv_dialog_title = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_title"));
        xinxin_tv_dialog_title.setText(title);

        xinxin_tv_dialog_content = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_content"));
        xinxin_tv_dialog_content.setText(content);
        if (gravite){
            xinxin_tv_dialog_content.setGravity(Gravity.CENTER);
        }else {
            xinxin_tv_dialog_content.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }

        xinxin_tv_dialog_lift = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_lift"));
        // The button labels are fixed: "取消" (Cancel) on the left and "确定" (OK) on the right.
        xinxin_tv_dialog_lift.setText("取消");
        // A null listener leaves the button with no click handler from this class.
        if (liftClickListener != null) {
            xinxin_tv_dialog_lift.setOnClickListener(liftClickListener);
        }

        xinxin_tv_dialog_right = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_right"));
        xinxin_tv_dialog_right.setText("确定");
        if (rightClickListener != null) {
            xinxin_tv_dialog_right.setOnClickListener(rightClickListener);
        }

        // One-button mode removes the left button from the layout, leaving only the confirm
        // button.
        if (isShowOneBtn) {
            xinxin_tv_dialog_lift.setVisibility(View.GONE);
        }
    }

    public void setConfig(final String title, final String content, final boolean isShowOneBtn, final View.OnClickListener liftClickListener, final View.OnClickListener rightClickListener) {
        this.title = title;
        this.content = content;
        this.isShowOneBtn = isShowOneBtn;
        this.liftClickListener = liftClickListener;
        this.rightClickListener = rightClickListener;
    }

    /**
     * Same as the overload above, but also sets the message alignment.
     */
    public void setConfig(final String title, final String content, final boolean isShowOneBtn, final View.OnClickListener liftClickListener, final View.OnClickListener rightClickListener,boolean gravite) {
        this.title = title;
        this.content = content;
        this.isShowOneBtn = isShowOneBtn;
        this.liftClickListener = liftClickListener;
        this.rightClickListener = rightClickListener;
        this.gravite=gravite;
    }

}
