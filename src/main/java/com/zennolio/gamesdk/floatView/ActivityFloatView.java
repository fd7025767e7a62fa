/*
 * Shows a draggable floating button as one shared PopupWindow over an Activity's content, snaps it
 * to the nearer side after a drag, and opens a web page for the stored URL when tapped.
 * startFloatView stores the Activity and URL, and initView builds the window and places it through
 * showPop. onTouch then moves the window with update and, after a real drag, calls floatViewToGo
 * to snap it. mScreenX, mScreenY and isPopInRight hold the resting position and side that each new
 * drag is measured from.
 */
package com.zennolio.gamesdk.floatView;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.lang.reflect.Field;

public class ActivityFloatView extends PopupWindow implements View.OnTouchListener, View.OnClickListener {
    /**
     * Created lazily by getInstance; every caller shares this one window and its fields.
     */
    private static ActivityFloatView mInstance;
    private Activity mContext;
    private View mParentView;//PopupWindow没有内容视图时，需要获取当前Activity的内容视图
    private View mFloatLayout;
    private int mScreenY = 0;
    private int mScreenX = 0;
    /**
     * True while the window rests on the right edge, where onTouch subtracts the content width
     * from the dragged x.
     */
    private boolean isPopInRight = false;
    private int lastX;
    private int lastY;
    private int dx;
    private int dy;
    private String actUrl;
    private ImageButton mFloatView;

    public static synchronized ActivityFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityFloatView();
        }
        return mInstance;
    }

    /**
     * Rebuilds only when the shared window is not showing, so a second call while it is visible
     * keeps the first Activity and URL.
     */
    public void startFloatView(Activity context, String actUrl) {
        if (null == mInstance || !mInstance.isShowing()) {
            this.mContext = context;
            this.actUrl = actUrl;
            initView();
        }
    }

    /**
     * Dismissal is posted with runOnUiThread, so this may be called from any thread; nothing
     * happens if no Activity was stored or the window is hidden.
     */
    public void onDestroyFloatView() {
        if (null != mContext) {
            if (isShowing()) {
                try {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
        mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", "xinxin_activity_floatview"));
        // The decor view's first child is the anchor that showAtLocation needs, since the popup
        // has no parent view of its own.
        ViewGroup parent = (ViewGroup) mContext.getWindow().getDecorView();
        mParentView = parent.getChildAt(0);

        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        fitPopupWindowOverStatusBar(this, true);//解决无法跑出状态栏的问题
        showPop();
    }

    public void showPop() {//位置是定死的，按需求改
        if (null == mParentView || isShowing()) {
            return;
        }
        // The start position is fixed: x at the full screen width and y at half the height, e.g.
        // 1080 and 960 on a 1080x1920 screen. dy is primed so that a tap without a drag leaves
        // mScreenY unchanged on release.
        mScreenY = (int) XxUtils.getScreenHeight(mContext) / 2;
        dy = mScreenY;
        mScreenX = (int) XxUtils.getScreenWidth(mContext);
        isPopInRight = true;
        showAtLocation(mParentView//PopupWindow没有内容视图时,用父类View
                , Gravity.LEFT | Gravity.TOP, mScreenX, mScreenY);
    }

    /**
     * 修复5.0以上版本在横屏状态下，popupwindow被遮挡的问题。
     *
     * @param mPopupWindow    PopupWindow
     * @param needFullScreen  是否需要全屏，全屏是指能盖住状态栏
     */
    public void fitPopupWindowOverStatusBar(PopupWindow mPopupWindow, boolean needFullScreen) {
        // Acts only on API 21 and above in landscape. The private mLayoutInScreen field is set by
        // reflection, and a missing or inaccessible field is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {//5.0以上的版本以后的处理
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(needFullScreen);
                mLayoutInScreen.set(mPopupWindow, needFullScreen); // 设置flag
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isClick = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so they stay valid while the window moves
                // under the finger.
                lastX = (int) event.getRawX();// 触摸点到屏幕边缘距离
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Position is finger travel plus the resting position. For example, a press at
                // rawX 1000 moved to 900 with mScreenX 1080 gives dx 980; on the right side, a 100
                // px wide button then gives 880.
                dx = (int) event.getRawX() - lastX + mScreenX;//计算偏移量
                if (isPopInRight) {
                    dx -= getContentView().getWidth();//修复popupwindow显示在右侧滑动x坐标自动调整的偏移
                }
                dy = (int) event.getRawY() - lastY + mScreenY;

                update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Keeps the last dragged y as the new resting y; floatViewToGo decides x.
                mScreenY = dy;
                // A release within 10 px of the press on both axes counts as a tap and returns
                // false, so the click listener runs. A larger move snaps the window and returns
                // true, which consumes the release so no click fires.
                if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {//判断松手时的位置不是拖动过来的且不为拖动
                    isClick = false;
                } else {
                    floatViewToGo();//拖动时
                    isClick = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return isClick;
    }

    public void floatViewToGo() {
        if (mFloatLayout == null || mContext == null || mContext.isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && mContext.isDestroyed()))
            return;

        final int[] location = new int[2];
        getContentView().getLocationOnScreen(location);
        int x = location[0];
        // Shift binds tighter than the comparison, so x is tested against half the width. On a
        // 1080 px screen the limit is 540: x 300 snaps left to 0, and x 700 snaps right to 1080
        // minus the content width.
        if (x < (int) XxUtils.getScreenWidth(mContext) >> 1) {//popupwindow当前位置偏左时贴到左侧
            mScreenX = 0;
            update(mScreenX, mScreenY, -1, -1);
            isPopInRight = false;
        } else {
            getContentView().measure(0, 0);
            mScreenX = (int) XxUtils.getScreenWidth(mContext);
            int width = getContentView().getWidth();
            update(mScreenX - width, mScreenY, -1, -1);
            isPopInRight = true;
        }
    }

    @Override
    public void onClick(View v) {
        // A null or empty URL only shows a toast.
        if (TextUtils.isEmpty(actUrl)) {
            ToastUtils.toastShow(mContext, "活动地址不存在");
        } else {
            mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", actUrl));
        }
    }
}
