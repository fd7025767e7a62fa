/*
 * Runs the account login dialog: it fills the account and password fields from saved login
 * history, sends the login request, and lets the user pick or delete past accounts from a
 * drop-down list. The framework calls initView(View), which keeps the root view and activity,
 * registers for EventBus events and builds the screen. The history source depends on isXinXin()
 * and the is_yyb_guide flag: it is either the SD-card store, after moving any old preference data
 * into it, or the getuuid server call. Both paths fill mList, which LoginHistoryAdapter shows
 * inside the PopupWindow. A successful login dismisses the dialog and may open a red-packet,
 * gift-bag or notice web page.
 */
package com.zennolio.skin.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GetUuidBean;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.EventString;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录
 */
public class XxLoginDialog_redpacket extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Account and password inputs; filled from history, from the server result, or from a tapped
     * history row.
     */
    private CustomEdittext mET_Account;
    private CustomEdittext mET_PassWord;

    /**
     * Only compared against in onClick; this method never assigns it.
     */
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_DeletePassWord;

    private ImageView mIV_AccountMore;

    private Button mLogin;

    private CheckBox xinxin_cb_register_agreement;

    private LoginHistoryAdapter mAdapter;

    private PopupWindow pop;

    /**
     * True while the history popup is on screen; clickLoginMore reads it to decide whether to show
     * or hide the popup.
     */
    private boolean isShow = false;

    private ListView mListView;

    /**
     * History list shared by both loaders and the adapter. It is replaced, not edited in place,
     * each time history is reloaded, and it may be null until a load finishes.
     */
    private List<LoginInfo> mList;

    /**
     * False while the password is masked; each tap on mIV_DeletePassWord flips it.
     */
    private boolean isOpenPsd;

    /**
     * Anchor for the history popup; the popup width and height are derived from its size.
     */
    private LinearLayout mLayout;

    /**
     * 忘记密码
     */
    private TextView xinxin_login_forget_password;
    private TextView tvRegisterAccount;
    private TextView tvRegisterPhone;
    private TextView tvRegisterQuick;
    private TextView tvAgreement;
    private View mView;
    private Activity mActivity;

    /**
     * Last getuuid response; its data list becomes mList.
     */
    private GetUuidBean getUuidBean;
    private List<LoginInfo> mLoginInfoList;
    /**
     * Read once from the optional is_yyb_guide string resource. When true, the server history
     * keeps its order and row delete buttons are hidden.
     */
    private Boolean isYybGuide = false;


    /**
     * Moves old saved accounts first, so the SD-card read further down already includes them. It
     * then wires the controls and picks the history source.
     */
    private void initView() {

        getOldVersionAccount();

        xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));

        // Only an explicit 0 unchecks the box; any other value leaves the state the layout gives
        // it.
        if (XxBaseInfo.gAgreementChecked == 0) {
            xinxin_cb_register_agreement.setChecked(false);
        }

        mET_Account = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mET_PassWord = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));

        tvRegisterPhone = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tv_phone_register"));
        tvRegisterAccount = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tv_account_register"));
        tvRegisterQuick = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tv_register_quick"));

        tvRegisterAccount.setOnClickListener(this);
        tvRegisterPhone.setOnClickListener(this);
        tvRegisterQuick.setOnClickListener(this);

        tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xinxin", "url:" + BaseService.USER_AGREEMENTURL);
                mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", BaseService.USER_AGREEMENTURL));
            }
        });

        mLayout = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));

        mLogin = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));

        mIV_DeletePassWord = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_more"));

        xinxin_login_forget_password = (TextView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_forget_password"));


        mLogin.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        xinxin_login_forget_password.setOnClickListener(this);

        // getIdentifier returns 0 when the resource is absent, so apps without it skip the lookup
        // and stay false. Boolean.valueOf yields true only for "true", ignoring case.
        try {
            int identifier = mActivity.getResources().getIdentifier("is_yyb_guide", "string",
                    mActivity.getPackageName());
            if (identifier > 0) {
                isYybGuide = Boolean.valueOf(mActivity.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            isYybGuide = false;
        }

        Log.i("xinxin", "is_yyb_guide:" + isYybGuide);

        // Local history is used only for isXinXin() outside guide mode. Every other case asks the
        // server, which fills the fields later from its callback.
        if(XxConnectSDK.getInstance().isXinXin()) {
            if (isYybGuide) {
                getHistortyFromServer();
            } else {
                // 初始化显示Account, 优先显示最近登录的账号
                LoginInfo ret = initsetAccount();
                // ret comes from the list just loaded, so it is read only when that list is
                // non-empty.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(ret.getU());
                    mET_PassWord.setText(ret.getP());
                }
            }
        } else {
            getHistortyFromServer();
        }

        // Reports that the layout finished inflating, passing code "30".
        addViewInflateFinishReport(mView, "30");
    }


    /**
     * 关闭泡泡
     */
    private void closePopWindow() {
        if (isShow) {
            if (null != pop) {
                pop.dismiss();
                pop = null;
                isShow = false;
            }
        }
    }

    /**
     * 获取之前存储的SharePreferences
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        String listStr = XxUtils.getStringKeyForValue(mActivity, "xinxin_info");
        if (!TextUtils.isEmpty(listStr)) {
            mLoginInfoList = XxUtils.getLoginInfo(mActivity, listStr);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    LogUtil.i(mLoginInfoList.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }
            XxUtils.setSharePreferences(mActivity, "xinxin_info", null);
        }
    }

    /**
     * Dispatches clicks by comparing the clicked view with each stored field. Login is blocked
     * with a toast until the agreement box is checked.
     */
    @Override
    public void onClick(View view) {
        if (view == mLogin) {
            if (!xinxin_cb_register_agreement.isChecked()) {
                ToastUtils.toastShow(mContext, "请先同意协议");
            } else {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN);
                XxLoadingDialog.showDialogForLoading(mActivity, "登录中...", true);
                int type;
                final String uname = mET_Account.getText().toString();
                final String psd = mET_PassWord.getText().toString();
                // Type is chosen only by password length. A 32-character string from a saved entry
                // gives type 2, while a typed "abc123" gives type 1.
                if (psd.length() == 32) {
                    type = 2;
                } else {
                    type = 1;
                }
                XxHttpUtils.getInstance().postBASE_URL().addDo("login")
                        .addParams("wx_app_id", XXHttpUtils.getStringFromMateData(mActivity, "XX_WX_APPID"))
                        .addParams("uname", uname)
                        .addParams("pwd", psd)
                        .addParams("type", type+"")
                        .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    // On success the session object is stored globally and the auto-login and
                    // save-password flags are set. The float view service receives the same name
                    // and password that were sent.
                    @Override
                    protected void onNext(final LoginReturn results) {
                        XxBaseInfo.gSessionObj = results;

                        SPUtils.put(mActivity, "isautologin", true);
                        SPUtils.put(mActivity, "savepsd", true);
                        LoginControl.getInstance().startFloatViewService(mActivity,uname,psd,true);


                        // Uses state-loss dismissal so the callback can close the dialog even
                        // after the host activity has saved its state.
                        XxLoginDialog_redpacket.this.dismissAllowingStateLoss();

                        // A follow-up page opens only when the logo is "redpacket" or
                        // MORI_SDK_URL() is true, and the response has a non-empty next step.
                        // Unknown step values open nothing.
                        if (("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL())
                                && !TextUtils.isEmpty(results.getNext_step())) {

                            switch (results.getNext_step()) {
                                case "red_packet":
                                    XxWebActivity_redpacket.startAct(mActivity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.REDPACKET);
                                    break;
                                case "gift_bag":
                                    XxWebActivity_redpacket.startAct(mActivity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.GIFTBAG);
                                    break;
                                case "announcement":
                                    XxWebActivity_redpacket.startAct(mActivity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);
                                    break;
                            }

                        }
                    }


                    // Clears the loading dialog shown before the request and toasts the server
                    // message.
                    @Override
                    protected void onError(int ret, String msg) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    public void onErrorBySm(LoginReturn results) {
                        // The anti-indulgence dialog appears only when the response asks for it
                        // with is_sm_pop equal to 1.
                        if (results.getIs_sm_pop() == 1) {
                            DialogManager.getDefault().showPreventIndulgenceTipsDialog(results.getSm_buttons(), results.getSm_message());
                        }
                    }

                    @Override
                    public void onFailWithTip(int code, String msg) {
                        super.onFailWithTip(code, msg);
                        // Skips the dialog when the activity is gone or finishing, because a
                        // dialog cannot be attached to it then.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            // The message text carries the error code and server message. For
                            // example, code 1002 with "busy" gives the fixed greeting, then
                            // "错误码：1002", then "busy" on separate lines.
                            String shoeMsg = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
                            DialogManager.getDefault().showCommonDialog(mActivity, "登录提示", shoeMsg, true, true, true, new ClickCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                }
                            });
                        }
                    }
                });
            }
        } else if (view == mIV_DeleteAccount) {
            mET_Account.setText("");
            mET_PassWord.setText("");
        } else if (view == mIV_AccountMore) {
            clickLoginMore();
        } else if (view == xinxin_login_forget_password) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_FORGET_PASSWORD);
            DialogManager.getDefault().showForgetPsdDialog();
        } else if (view == tvRegisterAccount) {
            // Both register links open the same dialog under the same tag. The "position" argument
            // is 0 for account sign-up and 1 for phone sign-up.
            XxRegisterAccountDialog_redpacket registerDialog = new XxRegisterAccountDialog_redpacket();
            Bundle bundle = new Bundle();
            bundle.putInt("position",0);
            registerDialog.setArguments(bundle);
            registerDialog.show(mActivity.getFragmentManager(), "XxRegisterAccountDialog_slg");
        } else if (view == tvRegisterPhone) {
            XxRegisterAccountDialog_redpacket registerDialog = new XxRegisterAccountDialog_redpacket();
            Bundle bundle = new Bundle();
            bundle.putInt("position",1);
            registerDialog.setArguments(bundle);
            registerDialog.show(mActivity.getFragmentManager(), "XxRegisterAccountDialog_slg");
        } else if (view == tvRegisterQuick) {
            XxRegisterQuickDialog_redpacket registerDialog = new XxRegisterQuickDialog_redpacket();
            registerDialog.show(mActivity.getFragmentManager(), "XxRegisterQuickDialog_slg");
        } else if (view == mIV_DeletePassWord) {
            // Starting from the masked state, the first tap shows plain text with the open-eye
            // icon, and the next tap masks it again.
            if (!isOpenPsd) {
                mET_PassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIV_DeletePassWord.setImageResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_eye_open_icon"));
            } else {
                mET_PassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIV_DeletePassWord.setImageResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_eye_close_icon"));
            }
            isOpenPsd = isOpenPsd ? false : true;
        }
    }



    /**
     * 更多
     */
    protected void clickLoginMore() {
        // Does nothing when there is no history. The ListView and adapter are built only once and
        // reused, even when the popup is rebuilt after pop has been cleared.
        if (mList != null && mList.size() >= 1) {
            if (null == pop) {
                if (null == mAdapter) {
                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mActivity);
                    mListView.setFooterDividersEnabled(true);
                    mListView.setHeaderDividersEnabled(true);
                    // Empty header and footer views, together with enabled dividers, draw divider
                    // lines above the first row and below the last.
                    mListView.addHeaderView(new View(mActivity));
                    mListView.addFooterView(new View(mActivity));
                    mListView.setAdapter(mAdapter);
                }
                // The popup matches the account row width and is 3.5 times its height. For a
                // 120-pixel row, that is (int)(120 * 3.5) = 420 pixels.
                pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
                pop.setOutsideTouchable(true);
                pop.showAsDropDown(mLayout);
                isShow = true;
            } else {
                // An existing popup is toggled rather than recreated, with isShow kept in step.
                if (isShow) {
                    pop.dismiss();
                    isShow = false;
                } else if (!isShow) {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }
        }
    }

    /**
     * 获取历史账号
     */
    private void getHistortyFromServer() {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {

            @Override
            protected void onNext(GetUuidBean t) {

                getUuidBean = t;
                // 初始化显示Account
                if (!isYybGuide && getUuidBean.getData() != null) {
                    // Outside guide mode the list is reversed before the last-login lookup, so
                    // that lookup and the popup both see the reversed order.
                    Collections.reverse(getUuidBean.getData());
                }
                LoginInfo ret = LoginInfoUtils.getLastLoginInfo(XXSDKContext.getContext(), getUuidBean.getData());
                mList = t.getData();
                // ret is used only when the list is non-empty.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(ret.getU());
                    mET_PassWord.setText(ret.getP());
                }
            }
        });
    }

    /**
     * Called by EventBus for EventString posts while this dialog is registered. Only the
     * "close_login_dialog" tag closes it.
     */
    public void onEvent(EventString authenticationEvent) {
        if (authenticationEvent != null) {
            if ("close_login_dialog".equals(authenticationEvent.getTag())) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "redpacket_xinxin_login_account";
    }

    /**
     * Entry point from the base class. mContext is kept as the activity, and EventBus registration
     * is paired with unregister in onDestroyView.
     */
    @Override
    public void initView(View view) {
        mView = view;
        mActivity = mContext;
        EventBus.getDefault().register(this);
        initView();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_CLOSE_LOGIN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Blocks the back key and outside touches, then sizes the window from the shorter screen side.
     * On 1920x1080 landscape, 1080 gives 918 by 972 pixels; the same size results in portrait.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Any failure while sizing is only logged, so the dialog still shows at its default size.
        try {
            disallowcancelbyBackKey();
            getDialog().setCanceledOnTouchOutside(false);
            DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
            if (getDialog() != null) {
                if (getDialog().getWindow() != null) {
                    if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                        getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.85), (int) (dmDisplayMetrics.heightPixels * 0.9));
                    } else {
                        getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.85), (int) (dmDisplayMetrics.widthPixels * 0.9));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抛掉back键
     */
    private void disallowcancelbyBackKey() {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 初始化设置账号
     */
    private LoginInfo initsetAccount() {

        LoginInfo ret = getHistroyAccount();
        LogUtil.i("ret : " + ret);
        return ret;
    }


    /**
     * 获取历史账号信息
     */
    private LoginInfo getHistroyAccount() {

        // The last login is looked up before the reverse, so the reverse changes only the order
        // the popup shows.
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        // 从该集合中取出最近登录的账号密码信息
        LoginInfo ret = LoginInfoUtils.getLastLoginInfo(XXSDKContext.getContext(), mList);
        // 安倒循序进行排序, 方便PopUpWindow显示
        Collections.reverse(mList);
        return ret;
    }

    /**
     * Adapter over mList, which it reads again on every call. Rows are shown in the order the list
     * holds them.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // An empty list, for example after deleting the last account, closes the open popup
            // while the count is refreshed.
            if (mList.size() == 0) {
                if (pop != null) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {
            TextView view;

            ImageView image;

            ImageView iv_del_account;

            ImageView xinxin_iv_account;

            /**
             * Sets the row position as the id on three of the row's views; xinxin_iv_account is
             * left unchanged.
             */
            void setId(int position) {
                view.setId(position);
                image.setId(position);
                iv_del_account.setId(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // get the current view.
            View v = convertView;
            // the view holder
            Holder holder;
            // get the data at this position.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            boolean isS = mList.get(position).isS();
            // if view null create one.
            if (v == null) {
                // inflate the layout.
                v = mInflater.inflate(XxUtils.addRInfo("layout", "redpacket_xinxin_login_history_popup"), null);
                holder = new Holder();
                // find the layout
                holder.view = (TextView) v
                        .findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
                holder.image = (ImageView) v.findViewById(XxUtils.addRInfo("id", "xinxin_account_is_select"));
                holder.iv_del_account = (ImageView) v.findViewById(XxUtils.addRInfo("id", "xinxin_iv_del_account"));
                holder.xinxin_iv_account = (ImageView) v.findViewById(XxUtils.addRInfo("id", "xinxin_iv_account"));
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            // Recycled rows get fresh click handlers that capture this position's name and
            // password, so a reused view never acts on a stale account.
            if (null != holder) {
                v.setId(position);
                holder.setId(position);
                holder.view.setText(mList.get(position).getU());
                // The check mark appears only on the row whose name equals the account field's
                // current text, compared exactly without trimming.
                if (name.equals(mET_Account.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        // For local history, the chosen account is deleted and added back so it
                        // counts as the latest login. initsetAccount then reloads and reverses
                        // mList before the list is refreshed.
                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            // 替换旧账号信息
                            LoginInfoUtils.addLoginInfoToSDCard(mContext, name, password, true);
                            initsetAccount();
                        }
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Deletion is hidden in guide mode, where history comes from the server.
                if (isYybGuide) {
                    holder.iv_del_account.setVisibility(View.GONE);
                } else {
                    holder.iv_del_account.setVisibility(View.VISIBLE);
                }

                holder.iv_del_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes from the SD-card store only for local history. The fields are
                        // cleared only when the deleted name matches the trimmed account text.
                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            initsetAccount();
                        }
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });

                if (null != holder.xinxin_iv_account) {
                    // Rows whose entry has is_yyb equal to 1 get the yyb account icon; every other
                    // row gets the default icon.
                    if (1 == (mList.get(position).getIs_yyb())) {
                        holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_ic_account_yyb"));
                    } else {
                        holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "slg_xinxin_account_icon"));
                    }
                }
            }
            return v;
        }
    }


}
