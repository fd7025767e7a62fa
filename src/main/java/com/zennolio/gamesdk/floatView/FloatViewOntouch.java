/*
 * Turns touches on a floating view into drags and edge snaps. ACTION_DOWN records the raw touch
 * point, ACTION_MOVE moves the FloatView by the finger's offset from that point plus the stored
 * origin, and ACTION_UP snaps the view to the left or right screen edge and sends the side to the
 * Handler. One shared instance holds the origin, the latest drag position and the flags that other
 * code sets to block dragging or to request a move report. setTwFloatViewOntouch must run before
 * any touch reaches onTouch, because onTouch uses the handler and the float layout without null
 * checks.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;

public class FloatViewOntouch implements View.OnTouchListener {
    /**
     * Created on the first getInstance call and then kept in this static field, so its coordinates
     * carry over between float views until onDestory zeros them.
     */
    private static FloatViewOntouch instance;
    /**
     * mScreenX and mScreenY are the drag origin in screen pixels; each move adds the finger offset
     * to them.
     */
    private       int               mScreenX;
    public        int               mScreenY;
    private       boolean           mIsFloatSmall     = false;
    private       boolean           mIsPopShow        = false;
    private       boolean           mIsStartTimer     = false;
    private       Handler           mHander;
    private       Activity          mContext;
    private       int               mLastX, mLastY;
    /**
     * Position from the latest move; ACTION_UP copies mDy into mScreenY, so the y where a drag
     * ends is where the next one starts.
     */
    private       int               mDx, mDy;
    /**
     * False from a small-view ACTION_DOWN until the next ACTION_UP; while false, moves do not
     * reposition the view.
     */
    private       boolean           mIsSendMsg        = true;
    private       int[]             mLocation         = new int[2];
    private       FloatView         mFloatLayout;
    private       boolean           mIsTimeGet;

    public static FloatViewOntouch getInstance() {
        if (instance == null) {
            instance = new FloatViewOntouch();
        }
        return instance;
    }

    public void setmScreenX(int mScreenX) {
        this.mScreenX = mScreenX;
    }

    public void setmScreenY(int mScreenY) {
        this.mScreenY = mScreenY;
        // Keeps mDy in step, so an ACTION_UP with no move in between restores this y rather than
        // an older one.
        mDy = mScreenY;
    }

    public void setTwFloatViewOntouch(Activity context, Handler handler, FloatView floatlayout) {
        this.mHander = handler;
        this.mFloatLayout = floatlayout;
        this.mContext = context;
    }

    public void setIsFloatSmall(boolean isSmall) {
        this.mIsFloatSmall = isSmall;
    }

    public void setIsPopShow(boolean isshow) {
        this.mIsPopShow = isshow;
    }

    public void setIsTimeGet(boolean isTimeGet) {
        this.mIsTimeGet = isTimeGet;
    }

    /**
     * Snaps to whichever half of the screen the view's left edge is in and sets msg.what to
     * HANDLER_POSITION_LEFT or HANDLER_POSITION_RIGHT. mScreenX keeps the drawn x, so the next
     * drag starts from it.
     */
    private Message floatViewToGo(View v, MotionEvent e, Message msg) {
        int[] v_XY = new int[2];
        v.getLocationOnScreen(v_XY);
        // The cast binds tighter than the shift, which binds tighter than the comparison, so this
        // tests x against half the width: with width 1080 the split is 540, and a view at x 539
        // goes left.
        if (v_XY[ 0] < (int) XxUtils.getScreenWidth(mContext) >> 1) {
            mScreenX = 0;
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            msg.what = Constants.HANDLER_POSITION_LEFT;
        } else {
            mFloatLayout.getContentView().measure(0, 0);
            // Places the view flush right: for a screen 1080 wide and content 120 wide, mScreenX
            // becomes 960.
            mScreenX = (int) XxUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth();
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            msg.what = Constants.HANDLER_POSITION_RIGHT;
        }
        return msg;
    }

    /**
     * Snaps without a touch. It does nothing once the activity is finishing, and it splits at half
     * the width in portrait or half the height without navigation bar otherwise. Unlike the
     * private version, it leaves mScreenX unchanged and sends no message.
     */
    public void floatViewToGo() {
        if (mFloatLayout != null) {
            if (mContext != null && mContext.isFinishing() == false) {
                int[] v_XY = new int[2];
                mFloatLayout.getContentView().getLocationOnScreen(v_XY);
                float screenWidth = 0;
                if (XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    screenWidth = XxUtils.getScreenWidth(mContext);
                } else {
                    screenWidth = XxUtils.getScreenHeightWithOutNavBar(mContext);
                }
                if (v_XY[ 0] < (int) screenWidth >> 1) {
                    mFloatLayout.update(0, mScreenY, -1, -1);
                } else {
                    mFloatLayout.getContentView().measure(0, 0);
                    mFloatLayout.update((int) XxUtils.getScreenWidth(mContext)
                                    - mFloatLayout.getContentView().getWidth(),
                            mScreenY,
                            -1,
                            -1);
                }
            }
        }
    }

    /**
     * Sends the boolean in obj with the given what; before a handler is set, the call does
     * nothing.
     */
    public void isFloatHint(boolean isHint, int what) {
        if (mHander != null) {
            Message msg = mHander.obtainMessage();
            msg.obj = isHint;
            msg.what = what;
            mHander.sendMessage(msg);
        }

    }

    public void isStartTimer(boolean isStart) {
        mIsStartTimer = isStart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        //获取相对屏幕的坐标,即以屏幕左上角为原点
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the view is small, tell the handler HANDLER_FLOAT_SMALL with false and block
                // dragging until ACTION_UP sets mIsSendMsg back to true.
                if (mIsFloatSmall) {
                    Message msg = mHander.obtainMessage();
                    msg.what = Constants.HANDLER_FLOAT_SMALL;
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    mIsSendMsg = false;
                }
                mLastX = (int) e.getRawX();
                mLastY = (int) e.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                mIsSendMsg = true;
                // Commits the last dragged y as the origin before the snap, which updates the view
                // with mScreenY.
                mScreenY = mDy;
                Message msg = mHander.obtainMessage();
                // The snap comes first, so the handler gets the side in what for both a tap and a
                // drag.
                msg = floatViewToGo(mFloatLayout.getContentView(), e, msg);
                // 移动距离很小时视为点击
                if (Math.abs((int) (e.getRawX()) - mLastX) < 10 && Math.abs((int) (e.getRawY()) - mLastY) < 10) {
                    msg.obj = false;
                    mHander.sendMessage(msg);
                } else {
                    msg.obj = true;
                    mHander.sendMessage(msg);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reports HANDLER_FLOAT_MOVE once on the first move after isStartTimer(true), then
                // clears the flag.
                if (mIsStartTimer) {
                    Message message = mHander.obtainMessage();
                    message.what = Constants.HANDLER_FLOAT_MOVE;
                    mHander.sendMessage(message);
                    mIsStartTimer = false;
                }
                if (mIsSendMsg && !mIsPopShow) {
                    // The finger's offset from ACTION_DOWN is added to the origin: down at raw x
                    // 100, now at 160, origin 0 gives x 60.
                    mDx = (int) e.getRawX() - mLastX + mScreenX;
                    mDy = (int) e.getRawY() - mLastY + mScreenY;
                    mFloatLayout.update(mDx, mDy, -1, -1);
                }

                break;
        }
        // Returning false for DOWN, MOVE and taps leaves the view's own touch handling active as
        // well.
        return false;
    }

    /**
     * 重置配置
     */
    public void onDestory() {
        // Zeros only the stored origin and drag positions; the handler, activity, layout and flags
        // stay as they were.
        mLastX = 0;
        mLastY = 0;

        mDx = 0;
        mDy = 0;

        mScreenX = 0;
        mScreenY = 0;
    }
}
