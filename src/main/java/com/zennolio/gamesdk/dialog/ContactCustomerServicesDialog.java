/*
 * Shows customer-service contact options in a dialog fragment, and which options appear depends on
 * a server response. initView binds the clickable views to onClick and starts a frame animation as
 * a loading indicator. It then calls initData, which posts the "kf" request. On success the
 * animation stops, the loading panel hides, and initGetGameCss stores the response and sets the
 * visibility of each option. On error the message appears both as a toast and in the loading
 * panel. Every click branch except close reads the stored response, so those branches rely on the
 * request having succeeded.
 */
package com.zennolio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GetGameCssBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.OnlineChatUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import de.greenrobot.event.EventBus;

import java.util.List;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout xinxin_ll_contact_customer;
    private ImageView xinxin_iv_contact_customer;
    private TextView xinxin_tv_contact_customer;
    private TextView xinxin_tv_call_phone;
    private TextView xinxin_tv_add_qq;
    private ImageView xinxin_iv_close_dia;
    /**
     * Started once in initView and stopped by whichever request callback runs first; nothing
     * restarts it.
     */
    private AnimationDrawable mFrameAnim;
    /**
     * Null until onNext passes the response to initGetGameCss.
     */
    private GetGameCssBean getGameCssBean;
    private TextView xinxin_tv_add_qq_group;
    private TextView xinxin_tvcontact_online;
    private TextView xinxin_tv_add_wx_gzh;
    private TextView xinxin_tv_msg_tip;
    /**
     * Every use is null-checked, so the layout may omit this container.
     */
    private LinearLayout xinxin_ll_tvcontact_online;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_contact_customer";
    }

    @Override
    public void initView(View myView) {

        // Each id is resolved by type and name through XxUtils.addRInfo, and every clickable view
        // uses this dialog as its listener, so onClick tells them apart by reference.
        xinxin_iv_close_dia = (ImageView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_call_phone = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_call_phone"));
        xinxin_tv_call_phone.setOnClickListener(this);
        xinxin_tv_add_qq = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_add_qq"));
        xinxin_tv_add_qq.setOnClickListener(this);
        xinxin_tvcontact_online = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tvcontact_online"));
        xinxin_tvcontact_online.setOnClickListener(this);

        xinxin_tv_add_qq_group = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_add_qq_group"));
        xinxin_tv_add_qq_group.setOnClickListener(this);
        xinxin_tv_add_wx_gzh = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_add_wx_gzh"));
        xinxin_tv_add_wx_gzh.setOnClickListener(this);

        xinxin_ll_contact_customer = (LinearLayout) myView.findViewById(XxUtils.addRInfo("id", "xinxin_ll_contact_customer"));
        // Forced visible so the animation, and later any error text, show until onNext hides the
        // panel.
        xinxin_ll_contact_customer.setVisibility(View.VISIBLE);
        xinxin_iv_contact_customer = (ImageView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_contact_customer"));
        xinxin_tv_contact_customer = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_contact_customer"));

        xinxin_tv_msg_tip = (TextView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_msg_tip"));

        // The badge depends on the shared OnlineChatUtils.unread flag, and the null check lets a
        // layout without the tip still work.
        if (xinxin_tv_msg_tip != null && OnlineChatUtils.unread) {
            xinxin_tv_msg_tip.setVisibility(View.VISIBLE);
        }

        xinxin_ll_tvcontact_online = (LinearLayout) myView.findViewById(XxUtils.addRInfo("id", "xinxin_ll_tvcontact_online"));

        // The cast requires the drawable to be an AnimationDrawable. The animation starts before
        // initData, so it runs while the request is in flight.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_pay_wait_anim"));
        xinxin_iv_contact_customer.setImageDrawable(mFrameAnim);
        mFrameAnim.start();
        initData();
        addViewInflateFinishReport(myView, "540");
    }

    private void initData() {

        // phpsessid falls back to an empty string when there is no user or no token, and uid falls
        // back to an empty string when gSessionObj is null.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("kf")
                .addParams("phpsessid", XXSDK.getInstance().getUser() != null && XXSDK.getInstance().getUser().getToken() != null ? XXSDK.getInstance().getUser().getToken() : "")
                .addParams("uid", XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of throwing.
                        ToastUtils.toastShow(getActivity(), "" + msg);
                        mFrameAnim.stop();
                        xinxin_tv_contact_customer.setText("" + msg);
                        xinxin_ll_contact_customer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onNext(GetGameCssBean t) {
                        mFrameAnim.stop();
                        // Only the success path hides the loading panel; after an error it stays
                        // visible and shows the message.
                        xinxin_ll_contact_customer.setVisibility(View.GONE);
                        initGetGameCss(t);
                    }
                });
    }


    /**
     * Each option appears only when its field is non-empty and not the literal "0". For example, a
     * Kft of "0" hides the phone option, while any other non-empty value shows it. t.getData() is
     * dereferenced without a check, so the response must carry data.
     */
    private void initGetGameCss(GetGameCssBean t) {
        getGameCssBean = t;
        if (!TextUtils.isEmpty(t.getData().getPyq_url()) && !t.getData().getPyq_url().equals("0")) {
            xinxin_tv_add_qq_group.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_add_qq_group.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(t.getData().getKfq_url()) && !t.getData().getKfq_url().equals("0")) {
            xinxin_tv_add_qq.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_add_qq.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(t.getData().getKft()) && !t.getData().getKft().equals("0")) {
            xinxin_tv_call_phone.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_call_phone.setVisibility(View.GONE);
        }

        // The optional container and its text view are toggled together.
        if (!TextUtils.isEmpty(t.getData().getContactURL()) && !t.getData().getContactURL().equals("0")) {
            if (xinxin_ll_tvcontact_online != null) {
                xinxin_ll_tvcontact_online.setVisibility(View.VISIBLE);
            }
            xinxin_tvcontact_online.setVisibility(View.VISIBLE);
        } else {
            if (xinxin_ll_tvcontact_online != null) {
                xinxin_ll_tvcontact_online.setVisibility(View.GONE);
            }
            xinxin_tvcontact_online.setVisibility(View.GONE);
        }

        // The value checked here is the same text that showGzhDialog copies to the clipboard.
        if (!TextUtils.isEmpty(t.getData().getGamePlayer()) && !t.getData().getGamePlayer().equals("0")) {
            xinxin_tv_add_wx_gzh.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_add_wx_gzh.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        if (v == xinxin_tv_call_phone) {
            // The click report is sent before the attempt, so it is logged even when opening
            // fails.
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE);
            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getData().getKft()));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);

                // The "opened" report is sent only after startActivity returns and at least one
                // activity matches the intent. If startActivity throws, the catch shows the toast
                // and skips both the query and the report.
                List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_ALL);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }


        } else if (v == xinxin_tv_add_qq) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ);
            try {
                // The kfq_url value is parsed as the URI without any change.
                String qqUrl = getGameCssBean.getData().getKfq_url();
                Intent mIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                startActivity(mIntent);

                List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_ALL);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }

        } else if (v == xinxin_tvcontact_online) {
            // The shared unread flag is cleared and the badge hidden before the status event is
            // posted, so subscribers read the updated flag.
            OnlineChatUtils.unread = false;
            if (xinxin_tv_msg_tip != null) {
                xinxin_tv_msg_tip.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(OnlineChatUtils.ONLINE_CHAT_STATUS_EVENT);
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE);
            // The contact URL goes to XxCommonWebActivity under "url", with "620" under "action".
            mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", getGameCssBean.getData().getContactURL()).putExtra("action", "620"));
        } else if (v == xinxin_tv_add_qq_group) {//加入QQ群
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP);
            initQqGroup();
        } else if (v == xinxin_iv_close_dia) {
            dismiss();

        } else if (v == xinxin_tv_add_wx_gzh) {//加入微信公众
            showGzhDialog();
        }

    }

    /**
     * 显示公众号弹窗，并复制公众号到剪切板
     */
    private void showGzhDialog() {

        //将公众号复制到剪切板
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // "gzh" is only the clip label; the copied text is the getGamePlayer value.
        ClipData textCd = ClipData.newPlainText("gzh", getGameCssBean.getData().getGamePlayer());
        clipboard.setPrimaryClip(textCd);

        // The left button does nothing, and only the right button goes on to intentToWx.
        DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", "微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索", false, true, true, new ClickCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                intentToWx();
            }
        });

    }

    /**
     * 打开微信应用
     */
    private void intentToWx() {

        // Checking the package first gives a toast, not an exception, when the app is absent. The
        // catch still covers the case where no activity handles the scheme.
        if (!CommonFunctionUtils.isAppInstalled(mContext, "com.tencent.mm")) {
            ToastUtils.toastShow(mContext, "您的手机没有安装微信");
        } else {
            try {
                Uri uri = Uri.parse("weixin://");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.toastShow(mContext, "打开微信失败，请手动打开微信添加");
            }
        }
    }

    /**
     * 加入游戏qq交流群
     */
    private void initQqGroup() {
        try {
            // The intent carries only data and no action, so startActivity must resolve it from
            // the URI alone. A failure there ends in the toast.
            Intent intent = new Intent();
            intent.setData(Uri.parse(getGameCssBean.getData().getPyq_url()));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
        }
    }

}
