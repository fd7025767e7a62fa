/*
 * Builds the account menu shown to a logged-in player, with entries for account, gift bags,
 * customer service, the official site, hiding the floating view, and an optional event page.
 * initView registers the dialog with EventBus, fills the name, id and version labels from XXSDK,
 * and shows or hides entries based on the login configuration in DataUtil. onClick routes each
 * entry either to DialogManager or to a web activity. An account change or upgrade event closes
 * the menu, and onDestroyView unregisters from EventBus so the dialog stops receiving events once
 * its view is gone.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.bean.UserData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView xinxin_iv_close_dia;
    private View ty_img_account;
    private View ty_img_gift;
    private View ty_img_kf;
    private View ty_img_gw;
    private View ty_img_hide;
    private TextView xinxin_user_id;
    private TextView xinxin_user_name;
    private TextView xinxin_tv_version_code;

    private LinearLayout llActivity;//活动
    private ImageView ivActivity;


    @Override
    public String getLayoutId() {
        return "xinxin_dialog_user_center";
    }

    @Override
    public void initView(View mMeunView) {
        // Pairs with unregister in onDestroyView, so events reach this dialog only while its view
        // exists.
        EventBus.getDefault().register(this);

        ty_img_account = mMeunView.findViewById(XxUtils.addRInfo("id", "ty_img_account"));
        ty_img_gift = mMeunView.findViewById(XxUtils.addRInfo("id", "ty_img_gift"));
        ty_img_kf = mMeunView.findViewById(XxUtils.addRInfo("id", "ty_img_kf"));
        ty_img_gw = mMeunView.findViewById(XxUtils.addRInfo("id", "ty_img_gw"));
        ty_img_hide = mMeunView.findViewById(XxUtils.addRInfo("id", "ty_img_hide"));
        xinxin_user_name = (TextView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_user_name"));
        xinxin_user_id = (TextView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_user_id"));
        xinxin_tv_version_code = (TextView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_code"));
        // The null checks allow layouts that omit these labels; if there is no user or no name,
        // the label is left blank.
        if (xinxin_user_name != null) {
            xinxin_user_name.setText(XXSDK.getInstance().getUser() != null && XXSDK.getInstance().getUser().getUsername() != null ? XXSDK.getInstance().getUser().getUsername() : "");
        }
        if (xinxin_user_id != null) {
            // Concatenating with "" turns the numeric id into text, and a null user gives an empty
            // label.
            xinxin_user_id.setText(XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID());
        }
        if (xinxin_tv_version_code != null) {
            xinxin_tv_version_code.setText("版本：3.8.0");
        }
        xinxin_iv_close_dia = (ImageView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        ty_img_account.setOnClickListener(this);
        ty_img_gift.setOnClickListener(this);
        ty_img_kf.setOnClickListener(this);
        if (ty_img_gw != null) {
            // The official-site entry is hidden when there is no login config or no URL, because
            // its click handler reads that URL.
            if (DataUtil.getInstance().getLoginConfig() == null || TextUtils.isEmpty(DataUtil.getInstance().getLoginConfig().getOfficial_url())) {
                ty_img_gw.setVisibility(View.GONE);
            }
            ty_img_gw.setOnClickListener(this);
        }
        if (ty_img_hide != null) {
            // The hide entry becomes visible only when the switch value is 1; otherwise it keeps
            // the visibility set in the layout.
            if (DataUtil.getInstance().FLOATVIEW_SWITCH() == 1) {
                ty_img_hide.setVisibility(View.VISIBLE);
            }
            ty_img_hide.setOnClickListener(this);
        }
        initAct(mMeunView);
        // Reports that the menu view finished inflating, tagged "160".
        addViewInflateFinishReport(mMeunView, "160");
    }
    private void initAct(View view) {
        // Unless the login-activity switch is on, the event entry stays as the layout defines it.
        // When the switch is on, the icon and address are read from the config's event info
        // without null checks, so that info must be present.
        if (DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH()) {
            llActivity = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","xinxin_huodong"));
            llActivity.setVisibility(View.VISIBLE);
            ivActivity = (ImageView) view.findViewById(XxUtils.addRInfo("id","xinxin_iv_huodong"));
            // Loads the event icon from the config URL, falls back to the bundled icon drawable on
            // error, and caches the original download on disk.
            Glide.with(mContext).load(DataUtil.getInstance().getLoginConfig().getEventInfo().getIcon()).error(XxUtils.addRInfo("drawable","xinxin_redpacket_icon")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivActivity);
            llActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the saved player data; if it is missing or its role id is "0", a toast
                    // asks the user to enter the game first instead of opening the event page.
                    UserData userData = (UserData) SPUtils.getObj(mContext, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
                    if (userData == null || "0".equals(userData.getRole_id())) {
                        ToastUtils.toastShow(mContext, "请先进入游戏");
                    } else {
                        XxDialogWebActivity.startAct(mContext, DataUtil.getInstance().getLoginConfig().getEventInfo().getAddress());
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        if (view == ty_img_account ) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CENTER_ACCOUNT);
            // Closes this menu when the account dialog reports a logout.
            DialogManager.getDefault().showAccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    dismiss();
                }
            });
        } else if (ty_img_kf == view) {
            DialogManager.getDefault().showContactCustomerServices(mContext);
        } else if (ty_img_gift == view) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG);
            DialogManager.getDefault().showGiftBagDialog();
        } else if (xinxin_iv_close_dia == view) {
            // dismissAllowingStateLoss lets the close button work even after the activity has
            // saved its state.
            dismissAllowingStateLoss();
        } else if (ty_img_gw == view) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_OFFICIAL_WEBSITE);
            String url = DataUtil.getInstance().getLoginConfig().getOfficial_url();
            // Opens the official site in the shared web activity, passing the configured URL and
            // the action tag "390".
            mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", url).putExtra("action", "390"));
        } else if (ty_img_hide == view) {
            DialogManager.getDefault().showTurnHideDialog();
        }
    }

    /**
     * Delivered on the main thread; the onEvent handler below runs on the thread that posted the
     * event.
     */
    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismissAllowingStateLoss();
    }

    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
