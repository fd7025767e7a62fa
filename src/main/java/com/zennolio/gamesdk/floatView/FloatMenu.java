/*
 * Builds the floating-ball menu as a PopupWindow with account, customer-service, gift, website,
 * coupon, red-packet, forum and hide entries. The constructor picks the left or right layout.
 * initMenu shows or hides each entry from DataUtil switches and the stored login config, then
 * registers this class as click and touch listener. onClick dispatches on the pressed button, then
 * always dismisses the menu and notifies FloatViewOntouch, while the dismiss listener posts
 * HANDLER_POP_HINT to the given handler. setOnlineChatTip refreshes the customer-service red dot
 * on demand.
 */
package com.zennolio.gamesdk.floatView;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.OnlineChatUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.skin.redpacket.bean.UserData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class FloatMenu extends PopupWindow implements View.OnClickListener,View.OnTouchListener {

    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage;//账户管理
    private RadioButton mRbtnService;//联系客服
    private RadioButton mRbtnGif;//礼包
    private RadioButton mRblogout;//退出账号
    private RadioButton mrbQuanzi;//玩家社群
    private RadioButton mRbredpacket;//红包活动
    private ImageView ivRedDot;
    private ImageView ivRedDotKF;
    private RadioButton mRbtnWeb;//官网
    private RadioButton mrbTurnHide;//转入隐藏
    private RadioButton mRbcoupon;


    /**
     * Side values for leftOrRight; only LEFT selects the left layout, and any other value selects
     * the right one.
     */
    public static int LEFT = 0;
    public static int RIGHT = 1;
    public int leftOrRight = LEFT;

    private View mMeunView;
    private LoginConfigBean.DataBean loginConfigBean;

    private Context mContext;
    private Handler mHandler;
    private ImageButton mFloatView;

    /**
     * mImgbtnMoveFloatView is the floating ball, whose left edge onTouch compares against.
     * mhandler must be non-null, since every dismiss posts to it.
     */
    public FloatMenu(Context context, Handler mhandler, ImageButton mImgbtnMoveFloatView, int leftright) {
        this.mContext = context;
        this.mHandler = mhandler;
        this.mFloatView = mImgbtnMoveFloatView;

        this.leftOrRight = leftright;
        initMenu();
    }

    private void initMenu() {
        mMeunView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", leftOrRight == LEFT ?
                "xinxin_floatview_left_bg" : "xinxin_floatview_right_bg"), null, false);
        mRGroup = (RadioGroup) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rg_float_radiogroup"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_account"));
        mRbtnService = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_service"));
        mRbtnGif = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_gif"));
        ivRedDot = (ImageView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot"));
        ivRedDotKF = (ImageView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_kf"));
        mRbtnWeb = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_web"));
        mrbTurnHide = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_hide"));

        // The hide entry stays visible only when FLOATVIEW_SWITCH is exactly 1.
        if (DataUtil.getInstance().FLOATVIEW_SWITCH() != 1) { //1:开启
            mrbTurnHide.setVisibility(View.GONE);
        }

        if (DataUtil.getInstance().GAME_FORUM_SWITCH() == 1) { //GAME_FORUM_SWITCH()== 1玩家社群
            // Any exception here, such as the chosen layout lacking this view, is swallowed and
            // the community entry is not shown or wired.
            try {
                mrbQuanzi = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_quanzi"));
                mrbQuanzi.setVisibility(View.VISIBLE);
                mrbQuanzi.setOnClickListener(this);
            } catch (Exception e) {
            }
        }

        setContentView(mMeunView);
        mRGroup.setOnTouchListener(this);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnService.setOnClickListener(this);
        mRbtnGif.setOnClickListener(this);
        mRbtnWeb.setOnClickListener(this);
        mrbTurnHide.setOnClickListener(this);
        setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // Reuses FloatView's reflection helper on this menu window.
        FloatView.getInstance().fitPopupWindowOverStatusBar(this, true);//解决无法跑出状态栏的问题
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss, whatever the path, sends HANDLER_POP_HINT with obj=false to the
                // owner's handler so it can react to the menu closing.
                Message msg = mHandler.obtainMessage();
                msg.what = Constants.HANDLER_POP_HINT;
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
        // With no login config, both the website entry and the gift red dot are hidden, whatever
        // the gift switch says.
        loginConfigBean = DataUtil.getInstance().getLoginConfig();
        ivRedDot.setVisibility(DataUtil.getInstance().GIFT_RED_TIP_SWITCH() == 1 ? View.VISIBLE : View.GONE);

        if (loginConfigBean != null) {
            // The website entry needs switch_official equal to 1 and a non-empty official URL.
            if (loginConfigBean.getSwitch_official() == 1 && !TextUtils.isEmpty(loginConfigBean.getOfficial_url())) {
                mRbtnWeb.setVisibility(View.VISIBLE);
            } else {
                mRbtnWeb.setVisibility(View.GONE);
            }

            //优惠券只针对xinxin渠道开放
            if (loginConfigBean.getCoupon_open() == 1&&"xinxin".equals(XxBaseInfo.gXinxinLogo)) {
                mRbcoupon = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_coupon"));
                mRbcoupon.setVisibility(View.VISIBLE);
                mRbcoupon.setOnClickListener(this);
            }
        } else {
            mRbtnWeb.setVisibility(View.GONE);
            ivRedDot.setVisibility(View.GONE);
        }

//获取红包活动
        initRedpacket();
        // Sent each time a menu is constructed, not each time it is shown.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_OPEN_INFO_DIALOG);

    }

    //有未读客服消息时显示客服红点

    public void setOnlineChatTip() {
        // Reads the shared OnlineChatUtils.unread flag at call time, so the dot only changes when
        // this is called again.
        if (ivRedDotKF != null) {

            ivRedDotKF.setVisibility(OnlineChatUtils.unread ? View.VISIBLE : View.GONE);
        }


    }

    //初始化红包活动入口
    private void initRedpacket() {
        // Runs only when LOGIN_ACTIVITY_SWITCH is on; otherwise mRbredpacket stays null.
        if (DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH()) {
            mRbredpacket = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_redpacket"));
            mRbredpacket.setVisibility(View.VISIBLE);

            // For the logos qiji2 and mori the layout's own icon is kept; any other logo loads the
            // event icon from the login config, with a local drawable as the error fallback.
            switch (XxBaseInfo.gXinxinLogo) {
                case "qiji2":
                case "mori":
                    break;
                default:
                    Glide.with(mContext).load(DataUtil.getInstance().getLoginConfig().getEventInfo().getIcon())
                            .error(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon")).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                                        glideAnimation) {

                                    // setCompoundDrawables draws with the drawable's existing
                                    // bounds, so they are set first to a 25 dp square, e.g. 50 by
                                    // 50 px at density 2.
                                    resource.setBounds(0, 0, XxUtils.dip2px(mContext, 25), XxUtils.dip2px(mContext, 25));
                                    mRbredpacket.setCompoundDrawables(null, resource, null, null);
                                }


                            });
                    break;

            }
            mRbredpacket.setOnClickListener(this);

        }


    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        // Any touch on the radio group whose x lies right of the ball's left edge closes the menu.
        // Returning false lets the buttons still receive the event.
        if (x > mFloatView.getLeft()) {//触摸点在悬浮球左边界右侧时隐藏菜单
            dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Entries whose switches were off keep null fields, which never equal v, so their branches
        // cannot run.
        if (v == mRbtnHomepage) {//账号管理
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CENTER_ACCOUNT);
            // The account dialog closes this menu only through its logout callback.
            DialogManager.getDefault().showAccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    dismiss();
                }
            });
        } else if (mRbtnService == v) {//联系客服
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE);
            DialogManager.getDefault().showContactCustomerServices(XXSDKContext.getCurrentActivity());

        } else if (mRbtnGif == v) {//礼包
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG);
            DialogManager.getDefault().showGiftBagDialog();
            ivRedDot.setVisibility(View.GONE);

            // Clears the gift red dot on the floating ball as well as the one in the menu.
            FloatView.getInstance().hideRedDot();
        } else if (mRbtnWeb == v) {//官网web

            // Without a login config an empty URL is passed, and the web page still opens.
            startWeb(loginConfigBean == null ? "" : loginConfigBean.getOfficial_url(), "390");
        } else if (mRblogout == v) {//退出登录
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGOUT);
            if (XxConnectSDK.getInstance().isXinxin()) {
                // Casts mContext, so this path requires the menu to have been built with an
                // Activity. On success it reports CODE_LOGOUT_SUCCESS, turns off auto-login and
                // closes the menu; on error it only shows the message.
                ServicesUtil.unLogin((Activity) mContext, new UnLoginServiceCallback() {
                    public void onNext() {
                        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                        SPUtils.put(mContext, "isautologin", false);
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.toastShow(mContext, desc);
                    }
                });
            } else {
                XinxinUser.getInstance().logout();
            }
        } else if (mRbcoupon == v) {//优惠券

            DialogManager.getDefault().showCouponDialog(null);
        } else if (mRbredpacket == v) {//红包活动


            // The red-packet page opens only when saved user data exists and its role_id is not
            // "0"; otherwise a toast asks the player to enter the game first.
            UserData redpacketData = (UserData) SPUtils.getObj(mContext, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
            if (null != redpacketData && !"0".equals(redpacketData.getRole_id())) {


                XxDialogWebActivity.startAct(mContext, DataUtil.getInstance().getLoginConfig().getEventInfo().getAddress());
            } else {
                ToastUtils.toastShow(mContext, "请先进入游戏");
            }
        } else if (mrbTurnHide == v) {
            DialogManager.getDefault().showTurnHideDialog();
        } else if (mrbQuanzi == v) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GAME_HUB);
            // When the forum address is empty no page opens, though the click report above is
            // still sent.
            if (!TextUtils.isEmpty(DataUtil.getInstance().GAME_FORUM()))
                startWeb(DataUtil.getInstance().GAME_FORUM(), "520");
        }
        // Every click closes the menu and then sends HANDLER_POPDISMISS to the floating ball, even
        // when the chosen action only showed a toast.
        dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false, Constants.HANDLER_POPDISMISS);
    }

    //增加上统计
    private void startWeb(String url, String action) {
        // The same official-website report is sent for every caller, the forum entry included;
        // action is passed on as the "action" extra alongside the URL.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_OFFICIAL_WEBSITE);
        mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class)
                .putExtra("url", url)
                .putExtra("action", action));
    }

    /**
     * 获取菜单视图
     * @return 菜单视图
     */
    public View getView() {
        // Returns the layout inflated in initMenu, set once during construction.
        return mMeunView;
    }

}
