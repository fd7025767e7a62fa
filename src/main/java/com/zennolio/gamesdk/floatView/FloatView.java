/*
 * Keeps one PopupWindow, reached through getInstance, that shows the SDK's floating button over an
 * activity. startFloatView inflates the layout and hands clicks to FloatMenuOnClick and touches to
 * the FloatViewOntouch singleton. It then shows the window at the spot named in the app meta-data
 * and starts a 100 ms timer. After about three seconds the timer swaps in the small icon and, on
 * the right side, slides the window partly past the screen edge. mHandler, on the main looper,
 * takes messages from the menu and touch code, starts or stops that timer, hides or shows the
 * layout and records the side; onDestroyFloatView undoes the setup, and a String EventBus event
 * toggles the red dot.
 */
package com.zennolio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.OnlineChatUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.TurnHideSensorUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {
    private final int POSITIONLEFT = Constants.HANDLER_POSITION_LEFT;
    private final int POSITIONRIGHT = Constants.HANDLER_POSITION_RIGHT;
    private ImageButton mFloatView;
    private ImageView mFloatRedDot;
    private View mFloatLayout;
    /**
     * True while a side menu is open. While it stays true, every handled message ends by
     * cancelling the timer.
     */
    private boolean mIsPopMenuShow;
    /**
     * Checked on return to the foreground: the timer restarts only when this is false.
     */
    private boolean mIsFloatViewSmall;
    private static FloatView mInstance;
    private Activity mContext;
    private FloatMenuOnClick mFloatViewOnClick;
    private View mParentView;
    /**
     * Shrink timer. It shares mTimerTask and mCnt, which the timer thread updates and cancelTimer
     * resets from the main thread.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mCnt = 0;
    private int mPosition = POSITIONLEFT;
    /**
     * Set when the button sits on the right; it picks the right-edge docking and icon when the
     * button shrinks.
     */
    private boolean isPopInRight = false;

    public FloatView() {
    }

    /**
     * Lazily creates the shared instance. The method is synchronized, so concurrent callers get
     * the same object.
     */
    public static synchronized FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }

        return mInstance;
    }

    public void startFloatView(Activity context) {
        // Setup runs only when the window is not showing, so a second call while visible keeps the
        // current activity and views.
        if (mInstance == null || !mInstance.isShowing()) {
            mContext = context;
            initView();
            startTimer();
        }
    }

    public void setHideShow(boolean isHide) {
        // Hiding also closes any open menu through setPopToHint(false); showing only makes the
        // layout visible again.
        if (isHide) {
            mFloatLayout.setVisibility(View.GONE);
            mFloatViewOnClick.setPopToHint(false);
        } else {
            mFloatLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        // Registers for onEventMainThread; onDestroyFloatView unregisters it.
        EventBus.getDefault().register(this);
        mFloatLayout = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        mFloatView = mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
        setFloatNormal();
        mFloatRedDot = mFloatLayout.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_float"));
        // The decor view's first child is the parent view passed to showAtLocation in showPop and
        // to FloatMenuOnClick.
        ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();
        mParentView = rootView.getChildAt(0);
        mFloatViewOnClick = new FloatMenuOnClick(mContext, mHandler, mFloatView, mParentView);
        // The red dot starts visible if the gift switch is 1 or online chat has unread messages.
        if (DataUtil.getInstance().GIFT_RED_TIP_SWITCH() == 1 || OnlineChatUtils.unread) {
            mFloatRedDot.setVisibility(View.VISIBLE);
        }
        // The touch handler is given this window and the same handler, so its drag and side
        // changes come back as messages to mHandler.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(mFloatViewOnClick);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        // Applied before showPop so the landscape layout flag is already set when the window is
        // first shown.
        fitPopupWindowOverStatusBar(this, true);
        showPop();
        // 判断是否设置了翻转隐藏悬浮窗
        if ((boolean) SPUtils.get(mContext, "HIDEFLOAT", false)
                && TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            // Flip-to-hide is registered only when the HIDEFLOAT preference is true and the device
            // supports the sensor; each flip result goes to setHideShow.
            TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
                @Override
                public void onReverseUp(boolean isHide) {
                    setHideShow(isHide);
                }
            });
        }
    }

    public void showPop() {
        // Shows the window at the corner named by the XINXIN_FLOATVIEW meta-data and gives
        // FloatViewOntouch the same coordinates. "center" puts y at half the screen height,
        // "bottom" at the full height, and "right" puts x at the screen width; otherwise both stay
        // 0, the top-left corner. For example, a value holding "right" and "bottom" gives x =
        // width and y = height, and a value holding both "center" and "bottom" uses the middle,
        // because "center" is checked first.
        if (mParentView != null && !isShowing()) {
            int x = 0;
            int y = 0;
            String gFloatViewPosition = XXHttpUtils.getStringFromMateData(mContext, "XINXIN_FLOATVIEW");
            if (gFloatViewPosition.contains("center")) {//中
                y = (int) (XxUtils.getScreenHeight(mContext) / 2);
                FloatViewOntouch.getInstance().setmScreenY((int) (XxUtils.getScreenHeight(mContext) / 2));//高
            } else if (gFloatViewPosition.contains("bottom")) {//下
                y = (int) XxUtils.getScreenHeight(mContext);
                FloatViewOntouch.getInstance().setmScreenY((int) (XxUtils.getScreenHeight(mContext)));//高
            }
            if (gFloatViewPosition.contains("right")) {//右  else middle top y=0 left x=0 左上角0，0
                x = (int) XxUtils.getScreenWidth(mContext);//宽
                FloatViewOntouch.getInstance().setmScreenX((int) (XxUtils.getScreenWidth(mContext)));//宽
                // Records the right side so that the later shrink docks against the right edge.
                isPopInRight = true;
            }
            showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, x, y);//第三个值为x,第四个为y
        }
    }

    public void fitPopupWindowOverStatusBar(PopupWindow mPopupWindow, boolean needFullScreen) {
        // On Lollipop and later, and only in landscape, sets PopupWindow's private mLayoutInScreen
        // field by reflection so the window is laid out in full-screen coordinates. If the field
        // is absent or cannot be written, the error is printed and the window keeps its default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                try {
                    Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                    mLayoutInScreen.setAccessible(needFullScreen);
                    mLayoutInScreen.set(mPopupWindow, needFullScreen);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 功能描述：启动定时器，3s后设置
     * 小图标及小图标的位置，还有水晶球的计时
     */
    @SuppressLint("NewApi")
    private void startTimer() {
        // Restarts the shrink countdown: the button is marked large, the count is reset and any
        // running timer is cancelled before a new one ticks every 100 ms with no initial delay.
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The first call after construction skips isStartTimer(true); every later call makes it.
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        mTimer = new Timer();
        mTimer.schedule(mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Run n happens (n - 1) * 100 ms after the start. mCnt therefore reaches 28 at 2.7
                // s, when FloatViewOntouch is told to go small, and 30 at 2.9 s, when the icon is
                // swapped and the timer ends.
                mCnt++;
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsTimeGet(true);
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);//变小
                }
                if (mCnt >= 30) {
                    FloatViewOntouch.getInstance().setIsTimeGet(false);//停止获取水晶球
                    // This code runs on the Timer thread, so the view changes are posted to the
                    // button's UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            setFloatNormalSmall(isPopInRight);
                            mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot_small"));
                            if (isPopInRight) {
                                // Docking leaves part of the small button on screen: rural keeps
                                // 40/162 of the content width, and other logos keep 80/162.
                                // Example: a width of 162 px gives x = screen width - 40 for rural
                                // and screen width - 80 otherwise.
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                int mScreenX;
                                if ("rural".equals(XxBaseInfo.gXinxinLogo)) {
                                    mScreenX = (int) XxUtils.getScreenWidth(mContext) - ((getContentView().getWidth() * 40) / 162);
                                } else {
                                    mScreenX = (int) XxUtils.getScreenWidth(mContext) - ((getContentView().getWidth() * 80) / 162);
                                }
                                // Passing -1 for width and height keeps the current size and only
                                // moves the window; y comes from FloatViewOntouch.
                                update(mScreenX, FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });//小球

                    // Stops the timer from its own thread, so the swap runs once per countdown.
                    cancelTimer();
                }
            }
        }, 0, 100);
    }
    /**
     * 功能描述：关闭定时器
     */
    private void cancelTimer() {
        // Cancels and drops both the timer and the task and zeroes the count; calling it again
        // with nothing running changes nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCnt = 0;
    }

    public void onDestroyFloatView() {
        // Does nothing unless startFloatView has set mContext.
        if (mContext != null) {
            if (mFloatViewOnClick != null) {
                mFloatViewOnClick.destory();
            }
            if (this.isShowing()) {
                try {
                    // runOnUiThread runs dismiss at once when already on the UI thread and queues
                    // it from any other thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mFloatViewOnClick != null) {
                // Side state returns to left on both this window and the click handler, matching
                // the default, so the next start begins on the left.
                mFloatViewOnClick.setPosition(POSITIONLEFT);
            }
            mPosition = POSITIONLEFT;
            FloatViewOntouch.getInstance().setIsPopShow(false);
            FloatViewOntouch.getInstance().onDestory();
            // Balances the register call in initView.
            EventBus.getDefault().unregister(this);
            cancelTimer();
        }
    }

    public void resumePop() {
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.resumePop();
        }
    }

    public void hideRedDot() {
        // The dot stays visible while online chat has unread messages, even when asked to hide.
        if (mFloatRedDot != null && !OnlineChatUtils.unread) {
            mFloatRedDot.setVisibility(View.GONE);
        }
    }

    private void setFloatNormal() {
        // Sets the full-size icon. With the login activity switch on, the button is sized 55 dp
        // and Glide loads the event icon, falling back to the red-packet drawable on error;
        // otherwise the drawable chosen by logo becomes the background.
        String protentId;
        if ("mori".equals(XxBaseInfo.gXinxinLogo) && XxBaseInfo.SDK_ENTER_BY_URL) {
            protentId = "redpacket_xinxin_toolbar_normalbtn";
        } else {
            protentId = "xinxin_toolbar_normalbtn";
        }
        if (DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    XxUtils.dip2px(mContext, 55), XxUtils.dip2px(mContext, 55));
            mFloatView.setLayoutParams(layoutParams);
            Glide.with(mContext)
                    .load(DataUtil.getInstance().getLoginConfig().getEventInfo().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .error(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon"))
                    .into(mFloatView);
        } else {
            mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", protentId));
        }

    }

    private void setFloatNormalSmall(boolean isPopInRight) {
        // Small-icon counterpart at 35 dp. The right-facing drawable is chosen only for the rural
        // logo when docked right, and with the login activity switch on the chosen drawable serves
        // only as the Glide error fallback.
        final String protentId;
        if ("mori".equals(XxBaseInfo.gXinxinLogo) && XxBaseInfo.SDK_ENTER_BY_URL) {
            protentId = "redpacket_xinxin_toolbar_normalbtn_left";
        } else if ("rural".equals(XxBaseInfo.gXinxinLogo) && isPopInRight) {
            protentId = "xinxin_toolbar_normalbtn_right";
        } else {
            protentId = "xinxin_toolbar_normalbtn_left";
        }
        if (DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    XxUtils.dip2px(mContext, 35), XxUtils.dip2px(mContext, 35));
            mFloatView.setLayoutParams(layoutParams);
            Glide.with(mContext)
                    .load(DataUtil.getInstance().getLoginConfig().getEventInfo().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .error(XxUtils.addRInfo("drawable", protentId))
                    .into(mFloatView);
        } else {
            mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", protentId));
        }
    }

    /**
     * Runs on the main looper, so each case can touch views directly; the message values come from
     * Constants and FloatView's position fields.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.HANDLER_POP_SHOW:
                    // A menu has opened: the timer stops and stays stopped while mIsPopMenuShow
                    // holds.
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;

                case Constants.HANDLER_RUNONBACKGROUND:
                    // Going to the background hides the layout and closes menus, also clearing
                    // FloatMenuOnClick's shown flag.
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;

                case POSITIONLEFT:
                    // A side change re-arms the countdown, unless a menu is still open, in which
                    // case the check after the switch cancels it again.
                    isPopInRight = false;
                    mFloatViewOnClick.setPosition(POSITIONLEFT);
                    startTimer();
                    break;

                case POSITIONRIGHT:
                    isPopInRight = true;
                    mFloatViewOnClick.setPosition(POSITIONRIGHT);
                    startTimer();
                    break;

                case Constants.HANDLER_RUNONFOREGROUND:
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    // On return to the foreground the layout is shown again, with its menus kept
                    // closed.
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mFloatViewOnClick.setPopToHint(false);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;

                case Constants.HANDLER_FLOAT_SMALL:
                    // Restores the full-size icon and the large dot. On the right, the window
                    // moves to screen width minus content width so its right edge meets the screen
                    // edge. Because the handler is already on the main thread, runOnUiThread runs
                    // the block immediately.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFloatNormal();
                            mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot"));
                            if (isPopInRight) {
                                update((int) XxUtils.getScreenWidth(mContext) - getContentView().getWidth(), FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;

                case Constants.HANDLER_POP_HINT:
                    // The menu has closed: the flag clears and the countdown restarts from zero.
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case Constants.HANDLER_POPDISMISS:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case Constants.HANDLER_FLOAT_MOVE:
                    // A drag stops the countdown.
                    cancelTimer();
                    break;
                default:
                    break;
            }
            // Runs after every case, so while a menu is open no case leaves the timer running.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };
    /**
     * Read and cleared only by startTimer.
     */
    private boolean mIsFirLogin = true;//是否是刚刚开始启动，用于倒计时

    /**
     * EventBus delivers posted Strings to this method on the main thread. Only
     * ONLINE_CHAT_STATUS_EVENT is handled, and the dot then follows OnlineChatUtils.unread.
     */
    public void onEventMainThread(String type) {
        if (type != null && type.equals(OnlineChatUtils.ONLINE_CHAT_STATUS_EVENT)) {
            if (OnlineChatUtils.unread) {
                mFloatRedDot.setVisibility(View.VISIBLE);
            } else {
                mFloatRedDot.setVisibility(View.GONE);
            }

        }
    }

}
