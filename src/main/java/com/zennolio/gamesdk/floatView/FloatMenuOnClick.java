/*
 * Handles taps on the floating button. Each tap is reported first. It is then routed by
 * MORI_SDK_URL and the logo value in XxBaseInfo to one of three places: a web activity, a
 * user-center dialog fragment, or a FloatMenu that it toggles on the side held in mPosition, which
 * the owner sets through setPosition. Opening a menu sends HANDLER_POP_SHOW on the owner's
 * handler, so the owner can stop its shrink timer. setPopToHint and destory close any open menu,
 * and resumePop shows the button again and, 100 ms later on the UI thread, asks FloatViewOntouch
 * to run floatViewToGo.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

import java.util.Timer;
import java.util.TimerTask;

public class FloatMenuOnClick implements android.view.View.OnClickListener {
    private Context mContext;
    /**
     * Handler owned by the caller. Each FloatMenu is built with it, and each tap that reaches the
     * menu branch sends one message through it.
     */
    private Handler mHandler;
    private ImageButton mFloatView;
    private FloatMenu mViewLeft;
    private FloatMenu mViewRight;
    private View mParentView;
    private boolean mIsPopShow = false;
    /**
     * HANDLER_POSITION_LEFT means docked left and HANDLER_POSITION_RIGHT docked right. These are
     * FloatView's POSITIONLEFT and POSITIONRIGHT, which FloatView passes in through setPosition.
     */
    private int mPosition = Constants.HANDLER_POSITION_LEFT;
    /**
     * Screen position of the button as filled by getPoint, with the notch correction applied in
     * portrait.
     */
    private int[] v_XY;
    /**
     * Timer for the delayed call in resumePop; it is replaced on each call and released by
     * destory.
     */
    private Timer ResumeTimer;
    private TimerTask mTimerTask;
    /**
     * Kept across taps so that one dialog instance is reused rather than rebuilt.
     */
    private DialogFragment userCenterDialog;

    public FloatMenuOnClick(Context context, Handler handler, ImageButton floatView, View parentView) {
        this.mContext = context;
        this.mHandler = handler;
        this.mFloatView = floatView;
        this.mParentView = parentView;
    }

    public void setPosition(int pop_position) {
        mPosition = pop_position;
    }

    /**
     * Closes whichever side menu is showing. Passing true also clears mIsPopShow; passing false
     * leaves it as it is, which is how FloatView calls it when the layout is hidden by the sensor
     * or comes back to the foreground.
     */
    public void setPopToHint(boolean boo) {
        if (boo) {
            mIsPopShow = false;
        }
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    /**
     * Closes both menus and cancels the resumePop timer and task, nulling them so that a later
     * resumePop starts fresh.
     */
    public void destory() {
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
        if (ResumeTimer != null) {
            ResumeTimer.cancel();
            ResumeTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported before routing, so every tap counts, including the repeat tap that
        // performClick triggers after the right menu has been measured.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_FLOAT);
        if (MethodConstant.MORI_SDK_URL()) {
            XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
        } else {
            // Each listed logo opens the user-center dialog, "redpacket" opens the web activity,
            // and any other value falls through to the side menu.
            switch (XxBaseInfo.gXinxinLogo) {
                case "female":
                case "maoxian":
                case "qiji":
                case "shiqi":
                case "rural":
                    if (userCenterDialog == null) {
                        userCenterDialog = new UserCenterDialog();
                    }
                    // All four checks must pass, so a second tap while the dialog is attached,
                    // showing or being removed does nothing instead of adding the same fragment
                    // twice. commitAllowingStateLoss lets the add go through even after the
                    // activity has saved its state.
                    if (!userCenterDialog.isAdded() && !userCenterDialog.isVisible() && !userCenterDialog.isRemoving() && userCenterDialog.getTag() == null) {
                        ((Activity) mContext).getFragmentManager()
                                .beginTransaction().add(userCenterDialog, "userCenterDialog")
                                .commitAllowingStateLoss();
                    }
                    break;
                case "redpacket":
                    XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
                    break;
                default:
                    // Refreshes v_XY; the menu placement below reads the button's location afresh
                    // through its own getLocationOnScreen call.
                    getPoint();
                    // Obtained before the side switch. If the tap only dismissed a menu, or
                    // mPosition matched neither side, the message is sent with what left at zero.
                    Message msg = mHandler.obtainMessage();
                    switch (mPosition) {
                        case Constants.HANDLER_POSITION_LEFT:
                            if (mViewLeft == null) {
                                mViewLeft = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.LEFT);
                            }

                            // A tap while this menu is open closes it, so the button toggles the
                            // menu.
                            if (mViewLeft != null && mViewLeft.isShowing()) {
                                mViewLeft.dismiss();
                            } else {
                                int[] location = new int[2];
                                mFloatView.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // Offsets are built from a button size of 55 dp. From Android O
                                // the menu is placed with showAsDropDown relative to the button;
                                // before O it is placed with showAtLocation in the screen
                                // coordinates from getLocationOnScreen.
                                int size = XxUtils.dip2px(mContext, 55);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Worked example: diffX is about 55 - 26 = 29 dp and diffY
                                    // about 55 - 1.3 = 53.7 dp. The menu's left edge therefore
                                    // sits 29 dp right of the button's left edge, and its top
                                    // about 53.7 dp above the button's bottom, near the top of a
                                    // 55 dp button.
                                    int diffX = size - XxUtils.dip2px(mContext, 26);
                                    int diffY = size + XxUtils.dip2px(mContext, -1.3f);
                                    mViewLeft.showAsDropDown(mFloatView, diffX, -diffY);
                                } else {
                                    int diffX = size - XxUtils.dip2px(mContext, 26);
                                    // diffY is the negated dip2px of -1, so the menu lands about 1
                                    // dp below the button's screen y and about 29 dp right of its
                                    // x.
                                    int diffY = -XxUtils.dip2px(mContext, -1);
                                    mViewLeft.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x + diffX, y + diffY);
                                }

                                mViewLeft.setOnlineChatTip();
                                // Marks the message as a menu-open event for the owner's handler.
                                msg.obj = true;
                                msg.what = Constants.HANDLER_POP_SHOW;
                            }
                            break;
                        case Constants.HANDLER_POSITION_RIGHT:
                            if (mViewRight == null) {
                                mViewRight = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.RIGHT);
                            }
                            if (mViewRight != null && mViewRight.isShowing()) {
                                mViewRight.dismiss();
                            } else {
                                int[] location = new int[2];
                                mFloatView.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                int size = XxUtils.dip2px(mContext, 55);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    int diffX = size - XxUtils.dip2px(mContext, 26);
                                    int diffY = size + XxUtils.dip2px(mContext, -1.3f);
                                    int mViewRightWidth = mViewRight.getView().getWidth();
                                    // The width stays zero until the menu has been laid out once,
                                    // which is the case on the first right-side tap.
                                    if (mViewRightWidth == 0) {
                                        // 宽度尚未测量：先在屏幕外显示一次，测量后重新点击
                                        mViewRight.getView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int mViewRightWidth = mViewRight.getView().getWidth();
                                                Log.e("xinxin", mViewRightWidth + "fuck");
                                                mViewRight.dismiss();
                                                // Closing the hidden copy and clicking again runs
                                                // onClick a second time, now with a measured width,
                                                // so the menu is placed by the else branch below.
                                                mFloatView.performClick();
                                            }
                                        });
                                        // An offset of 10000 in each direction keeps this first,
                                        // measuring show out of sight.
                                        mViewRight.showAsDropDown(mFloatView, 10000, 10000);
                                    } else {
                                        // Shifting left by the full width puts the menu to the
                                        // left of the button, and adding 24 dp lets its right edge
                                        // overlap the button by that much. Example: a width of 300
                                        // px, at a density where 24 dp is 72 px, gives an x offset
                                        // of -228 px.
                                        mViewRight.showAsDropDown(mFloatView, (-mViewRightWidth) + XxUtils.dip2px(mContext, 24), -diffY);
                                    }
                                } else {
                                    // With Gravity.RIGHT, x counts inward from the right edge of
                                    // the decor view, so a diffX of about 55 - 24 = 31 dp keeps
                                    // the menu that far from the right edge. Only the button's y
                                    // is taken from its location.
                                    int diffX = size - XxUtils.dip2px(mContext, 24);
                                    int diffY = -XxUtils.dip2px(mContext, -0.5f);
                                    mViewRight.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, diffX, y + diffY);//高
                                }
                                mViewRight.setOnlineChatTip();
                                msg.obj = true;
                                msg.what = Constants.HANDLER_POP_SHOW;
                            }
                            break;
                        default:
                            break;
                    }
                    // Sent on every pass through the menu branch, whether a menu opened or closed.
                    mHandler.sendMessage(msg);
                    break;
            }
        }

    }


    /**
     * 判断是否需要应用刘海屏
     */
    private void getPoint() {
        // Fills v_XY with the button's screen position. In portrait, on a device NotchUtils
        // reports as notched, and when the app's "android.notch_support" meta-data is false, the
        // status bar height is subtracted from y. For example, y 300 with an 80 px status bar
        // becomes 220.
        v_XY = new int[2];

        mFloatView.getLocationOnScreen(v_XY);
        boolean notch_support = XXHttpUtils.getBooleanFromMateData(mContext, "android.notch_support");
        if (XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && NotchUtils.hasNotch(mContext) && !notch_support) {
            // 竖屏并且有刘海,切没有启用刘海屏适配
            v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);  //高
        }
    }

    public void resumePop() {
        // Does nothing until a button view has been supplied.
        if (mFloatView != null) {
            // Any open menu is closed before the button is shown again.
            if (mViewRight != null && mViewRight.isShowing()) {
                mViewRight.dismiss();
            }
            if (mViewLeft != null && mViewLeft.isShowing()) {
                mViewLeft.dismiss();
            }
            mFloatView.setVisibility(View.VISIBLE);
            // Cancels a pending run, so repeated calls leave only the newest delayed call.
            if (ResumeTimer != null) {
                ResumeTimer.cancel();
            }
            ResumeTimer = new Timer();
            ResumeTimer.schedule(
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // A TimerTask runs on the Timer's background thread, so the call into
                            // FloatViewOntouch is posted to the button's UI thread.
                            mFloatView.post(new Runnable() {
                                @Override
                                public void run() {
                                    FloatViewOntouch.getInstance().floatViewToGo();
                                }
                            });
                            // Makes the task one-shot. The Timer thread stays alive until destory
                            // or the next resumePop cancels it.
                            cancel();
                        }
                    }, 100);
        }
    }
}
