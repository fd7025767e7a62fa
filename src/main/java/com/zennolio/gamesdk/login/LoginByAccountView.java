/*
 * A login form view that takes an account and password, prefills them from a history of saved
 * logins and sends the login request. The constructor inflates the layout, reads the isYybGuide
 * flag from manifest metadata and binds the views. It then loads the history, either from local
 * storage or from the server "getuuid" call, and attaches listeners last. mList is the shared
 * history: the prefill, the dropdown popup's adapter and each row's select and delete actions all
 * read it, and those row actions reload it through initsetAccount. A login click must pass the
 * agreement checkbox and an optional verification step before startLogin posts the credentials;
 * phone login and register clicks go to the IClickCallback.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GetUuidBean;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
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
import com.zennolio.verify.listener.VerifyAfterListern;
import com.zennolio.verify.manager.VerificationCodeManager;

import java.util.Collections;
import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener{
    private EditText mET_Account;//账号编辑框
    private EditText mET_PassWord;//密码编辑框
    private ImageView mIV_DeleteAccount;//删除账号
    private ImageView mIV_DeletePassWord;//删除密码
    private ImageView mIV_AccountMore;//帐号更多
    private LinearLayout mXinxin_phone_login;//手机登陆
    private LinearLayout mXinxin_account_register;//账号注册
    private TextView xinxin_login_forget_password;//忘记密码
    private CheckBox xinxin_cb_auto_login;
    private CheckBox xinxin_cb_remember_psd;//记住密码
    private LinearLayout mLayout;//梯度控件布局
    private ListView mListView;
    private LoginHistoryAdapter mAdapter;//帐号adapter
    /**
     * Stays null until a history source has loaded, and on the server path that happens only when
     * the async response arrives, so readers must check for null. The adapter reads this field
     * directly, so reassigning it is seen on the next refresh.
     */
    private List<LoginInfo> mList;//帐号列表
    private Button mLogin;//登陆按钮
    /**
     * Created on the first open and reused afterwards; closePopWindow sets it back to null so the
     * next open builds a new popup.
     */
    private PopupWindow pop;//梯度
    /**
     * Tracks whether pop is on screen, and decides whether the next click shows or dismisses it.
     */
    private boolean isShow = false;//梯度是否显示
    private IClickCallback mIClickCallback;
    /**
     * Read from manifest metadata in initView. It chooses server or local history when isXinXin is
     * true, and it sets the row icons and whether rows get a delete button.
     */
    private boolean isYybGuide=false;//是否是应用宝渠道
    private GetUuidBean getUuidBean;//账号记录
    private List<LoginInfo> mLoginInfoList;
    private View mView;
    private Activity mActivity;


    private TextView tvAgreement;
    private CheckBox xinxin_cb_register_agreement;

    /**
     * mActivity must be assigned before initView because initView reads metadata from it.
     * Inflating with this as the root attaches the layout directly to this FrameLayout.
     */
    public LoginByAccountView(Activity context, IClickCallback callback) {
        super(context);
        this.mActivity=context;
        mView = inflate(context, XxUtils.addRInfo("layout", "xinxin_login_account"),this);
        this.mIClickCallback =callback;
        initView();
    }

    /**
     * Views are bound before the history is loaded because the prefill writes into the edit texts.
     * On the local path the text is set before initListern attaches the TextWatchers, so that
     * prefill triggers none of them.
     */
    private void initView() {
        isYybGuide =
            XXHttpUtils.getBooleanFromMateData(mActivity, XXCode.XINXIN_IS_YYB_GUIDE);
        LogUtil.i("XINXIN_IS_YYB_GUIDE:"+isYybGuide);
        initFindId();
        if(XxConnectSDK.getInstance().isXinXin()) {
            if(isYybGuide){
                //是应用宝 走服务端
                initServerAccount();//服务器帐号相关逻辑
            }else{
                //非应用宝 走本地的.
                LoginInfo lastLoginInfo = initsetAccount();//帐号相关逻辑
                // lastLoginInfo is only read when the history has entries, so an empty or missing
                // history leaves both fields blank.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(lastLoginInfo.getU());
                    mET_PassWord.setText(lastLoginInfo.getP());
                }
            }
        }else{
            //走服务端逻辑
            initServerAccount();//服务器帐号相关逻辑

        }
        initListern();
    }

    /**
     * 获取服务器帐号信息
     * 登陆自动显示帐号  密码填上。
     */
    private void initServerAccount() {
        // Asynchronous: mList stays null until onNext runs, and until then the account-more button
        // does nothing. By the time onNext runs the TextWatchers are attached, so the prefill also
        // shows the account delete icon.
        XxHttpUtils.getInstance().postBASE_URL()
            .addDo("getuuid")
            .build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
            @Override
            protected void onNext(GetUuidBean bean) {
                getUuidBean=bean;
                // The list is reversed in place, and that same list is then assigned to mList, so
                // the dropdown shows it reversed. With isYybGuide true the server order is kept.
                if(!isYybGuide){
                    //倒序
                    Collections.reverse(getUuidBean.getData());
                }
                // The last login is picked after the reversal, so it is chosen from the list in
                // display order.
                LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(mActivity,getUuidBean.getData());
                mList=bean.getData();
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(lastLoginInfo.getU());
                    mET_PassWord.setText(lastLoginInfo.getP());
                }
            }
        });
    }

    /**
     * findview
     */
    private void initFindId() {
        // Both fields are cast to CustomEdittext, so the layout must use that widget for these
        // ids.
        mET_Account = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mET_PassWord = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        mXinxin_phone_login = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_phone_login"));
        mXinxin_phone_login.setOnClickListener(this);
        mXinxin_account_register = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_register"));
        mXinxin_account_register.setOnClickListener(this);
        xinxin_cb_remember_psd = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_remember_pad"));
        xinxin_cb_auto_login = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_auto_login"));
        // Auto-login starts checked; its state is saved only after a successful login in
        // startLogin.
        xinxin_cb_auto_login.setChecked(true);
        mLayout = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
        mLogin = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_more"));
        xinxin_login_forget_password = (TextView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_forget_password"));

        // Only these logo values look up the agreement link and checkbox. For any other value both
        // stay null and onClick skips the agreement check.
        switch (XxBaseInfo.gXinxinLogo) {
            case "mori":
            case "rural":
            case "qiji":
            case "maoxian":
            case "female":
            case "shiqi":
            case "xinxin":
            case "qiji2":
                tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
                tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvAgreement.getPaint().setAntiAlias(true);
                tvAgreement.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getDefault().showNoticeDialog(mActivity);
                    }
                });

                xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
                // A value of 0 forces the checkbox unchecked; any other value leaves the state set
                // in the layout.
                if (XxBaseInfo.gAgreementChecked == 0) {
                    xinxin_cb_register_agreement.setChecked(false);
                }
                break;
        }
    }

    private  void initListern(){
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        xinxin_login_forget_password.setOnClickListener(this);
        // Any focus change closes the history popup. The delete icon shows only while the field is
        // focused and not empty, and it hides when focus is lost.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                String password = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password != null && !password.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });
        // Clearing the account also clears the password, so a saved password never stays without
        // its account. Apart from focus changes, the delete icon follows the text, so it can show
        // while the field is unfocused.
        mET_Account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                    mET_PassWord.setText("");
                } else {
                    mIV_DeleteAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mET_PassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                } else {
                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化帐号相关逻辑
     * @return
     */
    private LoginInfo initsetAccount(){
        //历史帐号和密码
        return getHistroyAccount();//帐号相关逻辑
    }


    /**
     * 关闭梯度poupwindow
     */
    private void closePopWindow() {
        // Does nothing unless the popup is showing. It then drops pop entirely, so the next open
        // builds a fresh PopupWindow.
        if (isShow) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
                isShow = false;
            }
        }
    }


    /**
     * The last login is chosen from the stored order first, and the list is then reversed in place
     * for display. Each call replaces mList with a newly read list, which is how the row actions
     * refresh the dropdown.
     */
    private LoginInfo getHistroyAccount() {
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(mActivity,mList);
        Collections.reverse(mList);
        return lastLoginInfo;
    }

    private void startLogin() {
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN);
        // The loading dialog is cancelled in onError; onNext here leaves it as it is.
        XxLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);

        final String uname = mET_Account.getText().toString();
        final String psd = mET_PassWord.getText().toString();

        int type;
        // The type is chosen only by password length: a 32-character string is sent as type 2, and
        // anything else, for example the 6 characters "abc123", is sent as type 1.
        if (psd.length() == 32) {
            type = 2;
        } else {
            type = 1;
        }


        XxHttpUtils.getInstance().postBASE_URL()
            .addDo("login")
            .addParams("uname", uname)
            .addParams("pwd", psd)
            .addParams("type", "" + type)
            .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(final LoginReturn results) {
                // On success the session is stored globally and both checkbox states are saved
                // under "isautologin" and "savepsd". The name, password and remember flag are then
                // passed to LoginControl.
                XxBaseInfo.gSessionObj = results;
                SPUtils.put(mActivity, "isautologin", xinxin_cb_auto_login.isChecked());
                SPUtils.put(mActivity, "savepsd", xinxin_cb_remember_psd.isChecked());
                LoginControl.getInstance().startFloatViewService(mActivity,uname, psd, xinxin_cb_remember_psd.isChecked());
                LogReportUtils.getDefault().onLoginReport(results);
            }

            @Override
            protected void onError(int ret, String msg) {
                XxLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(getContext(), msg);
            }

            // The base handling runs first. The dialog, which shows the error code and message,
            // appears only while the activity is alive and not finishing, and both of its buttons
            // do nothing.
            @Override
            public void onFailWithTip(int code, String msg) {
                super.onFailWithTip(code, msg);
                if (mActivity != null && !mActivity.isFinishing()) {
                    String shoeMsg = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
                    DialogManager.getDefault().showCommonDialog(mActivity, "登录提示", shoeMsg, true, true, true, new ClickCallback() {
                        @Override
                        public void onRightClick() {

                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                }
            }

            @Override
            public void onErrorBySm(LoginReturn loginReturn) {
                // The dialog appears only when is_sm_pop equals 1; any other value shows nothing.
                if (loginReturn.getIs_sm_pop() == 1) {
                    DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The agreement check applies only when the checkbox exists for this logo. If verification
        // is needed, startLogin runs only from its success callback, and a failed verification
        // does nothing.
        if (view == mLogin) {
            if (null != xinxin_cb_register_agreement && !xinxin_cb_register_agreement.isChecked()) {
                ToastUtils.toastShow(mActivity, "请先同意协议");
                return;
            }

            if (VerificationCodeManager.getDefault().needVerifyByLogin()) {
                VerificationCodeManager.getDefault().initVerification(mActivity, new VerifyAfterListern() {
                    @Override
                    public void verifySuccessfully() {
                        startLogin();
                    }

                    @Override
                    public void verificationFailed() {

                    }
                });
            } else {
                startLogin();
            }

        } else if (view == mIV_DeleteAccount) {
            // Clearing the account already fires the watcher that empties the password; the
            // password is also cleared here directly.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (view == mIV_AccountMore) {
            clickLoginMore();
        } else if (view == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (view == xinxin_login_forget_password) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_FORGET_PASSWORD);
            DialogManager.getDefault().showForgetPsdDialog();
        }else if(view==mXinxin_phone_login){
            mIClickCallback.onClickPhoneLogin();
        }else if(view==mXinxin_account_register){
            mIClickCallback.onClickRegister();
        }
    }

    protected void clickLoginMore() {
        // With no history, which includes the server list not having arrived yet, no popup is
        // shown.
        if (mList == null || mList.size() < 1) {
            return;
        }
        showLoginAccountPop();

    }

    /*********************历史帐号***********************************/
    private void showLoginAccountPop() {
        // The first open builds the popup and later opens only toggle it. The "ecy" style inflates
        // a layout that holds the list and is three rows tall; the default style uses a bare
        // ListView that is 3.5 rows tall. With a 100px account row that gives 300px or 350px.
        if (pop == null) {
            switch (XxBaseInfo.gXinxinLogo) {
                case "ecy":
                    View mMeunView = LayoutInflater.from(mActivity).inflate(XxUtils.addRInfo("layout", "xinxin_account_pop_bg"), null, false);
                    // The popup view is inflated anew each time, so its list gets the adapter each time.
                    mListView = (ListView) mMeunView.findViewById(XxUtils.addRInfo("id", "lv_account"));
                    // The adapter is kept for the life of this view, so every popup shares it.
                    if (mAdapter == null) {
                        mAdapter = new LoginHistoryAdapter();
                    }
                    mListView.setFooterDividersEnabled(true);
                    mListView.setCacheColorHint(Color.WHITE);
                    mListView.setVerticalFadingEdgeEnabled(false);
                    mListView.setHorizontalFadingEdgeEnabled(false);
                    mListView.setDivider(mActivity.getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_divider_qudao")));
                    mListView.setDividerHeight(XxUtils.dip2px(mActivity, 1.0f));
                    mListView.setAdapter(mAdapter);
                    // Width and height come from mLayout's measured size, so this needs the view
                    // laid out first; before layout both are 0.
                    pop = new PopupWindow(mMeunView, mLayout.getWidth(), mLayout.getHeight() * 3);
                    pop.setContentView(mMeunView);
                    pop.setOutsideTouchable(true);
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                    break;
                default:
                    // The ListView is built only with the first adapter, so its empty header and
                    // footer views are added once and the same list is placed in each new popup.
                    if (mAdapter == null) {
                        mAdapter = new LoginHistoryAdapter();
                        mListView = new ListView(mActivity);
                        mListView.setFooterDividersEnabled(true);
                        mListView.setHeaderDividersEnabled(true);
                        mListView.addHeaderView(new View(mActivity));
                        mListView.addFooterView(new View(mActivity));
                        mListView.setVerticalFadingEdgeEnabled(false);
                        mListView.setHorizontalFadingEdgeEnabled(false);
                        mListView.setDivider(mActivity.getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_divider")));
                        mListView.setDividerHeight(XxUtils.dip2px(mActivity, 0.5f));
                        mListView.setAdapter(mAdapter);
                    }
                    pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
                    pop.setOutsideTouchable(true);
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                    break;
            }
        } else {
            // A second click on the more button dismisses the open popup and keeps it for reuse;
            // the next click shows the same instance again.
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else {
                if (!isShow) {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }
        }
    }
    /**
     * Rows come straight from the outer mList instead of a copy, so after initsetAccount replaces
     * it, notifyDataSetChanged shows the new list.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // When the list becomes empty, for example after its last row is deleted, the open
            // popup is dismissed while the count is read.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null because rows read their data from mList by position instead of through
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled: a new row inflates its layout and keeps the holder in its
            // tag, and a recycled row gets the holder back from the tag.
            Holder holder = null;
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            if (convertView == null) {
                convertView = mInflater.inflate(XxUtils.addRInfo("layout", "xinxin_login_history_popup"), null);
                holder = new Holder();
                holder.accountTextView = (TextView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
                holder.image = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_account_is_select"));
                holder.iv_del_account = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_del_account"));
                holder.xinxin_iv_account = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                convertView.setId(position);
                holder.setId(position);
                holder.accountTextView.setText(mList.get(position).getU());
                // The check mark shows only on the row whose name exactly equals the current
                // account text.
                if (name.equals(mET_Account.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else holder.image.setVisibility(View.GONE);

                holder.accountTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Setting the account text fires the account watcher before the password
                        // is filled in. Only in the isXinXin mode with isYybGuide false is the
                        // entry deleted and saved again with the last flag set, after which the
                        // history is reloaded. pop is kept, so isShow is reset here to let the
                        // next click show it again.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        if (XxConnectSDK.getInstance().isXinXin()) {
                            if(!isYybGuide){
                                //非应用宝 才这样做.
                                //删除
                                LoginInfoUtils.delAccountFormSDCard(name);
                                //更新,并给最后用户名密码赋值
                                LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password,true);
                                initsetAccount();
                            }

                        }
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                holder.iv_del_account.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored entry is removed only in the isXinXin mode; otherwise the
                        // list is unchanged. If the removed name matches the current account,
                        // whose text is trimmed for this check, both fields are cleared, and the
                        // refresh closes the popup once the list is empty.
                        if (XxConnectSDK.getInstance().isXinXin()) {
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
                // Icons are chosen only when isYybGuide is true: an entry whose is_yyb equals 1
                // gets its own drawable, and every other entry gets the default user icon.
                if(isYybGuide){
                    //应用宝逻辑
                    if(holder.xinxin_iv_account!=null) {
                        if (1 == mList.get(position).getIs_yyb()) {
                            //共享账号
                            holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_ic_account_yyb"));
                        } else {
                            //普通账号
                            holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_user"));
                        }
                    }

                }
                // The delete button is visible only in the isXinXin mode with isYybGuide false,
                // the case that reads the history from local storage.
                if (XxConnectSDK.getInstance().isXinXin()) {
                    if(!isYybGuide) {
                        //删除账号按钮
                        holder.iv_del_account.setVisibility(View.VISIBLE);
                    }else{
                        //应用宝 隐藏删除按钮
                        holder.iv_del_account.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_del_account.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class Holder {
            ImageView xinxin_iv_account;
            TextView accountTextView;
            ImageView image;
            ImageView iv_del_account;

            /**
             * Gives the row's child views the row position as their id, matching the id set on the
             * row view itself.
             */
            void setId(int position) {
                accountTextView.setId(position);
                image.setId(position);
                iv_del_account.setId(position);
            }
        }
    }
}
