/*
 * Shows a dialog that switches between account registration (position 0) and phone
 * verification-code login (position 1). The mode comes from the fragment arguments and is flipped
 * by the two tab buttons. The base class hands the inflated layout to initView(View), which binds
 * the widgets and applies the starting mode. The submit button calls initRegister, which checks
 * the fields for the current mode and the agreement box, then either posts a "reg" request or
 * calls doPhoneLogin. Phone login needs an earlier successful "get_login_phone_code" request,
 * whose result is kept in mResult so its session id can be sent with the code. On success both
 * paths post a close_login_dialog event and dismiss the dialog, and onStart sizes the window from
 * the shorter screen side.
 */
package com.zennolio.skin.redpacket;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.EventString;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

/**
 * 账号注册界面
 *
 */
public class XxRegisterAccountDialog_redpacket extends BaseDialogFragment implements View.OnClickListener {
  private View mView;
  private EditText mEtAccountLoginPhone;
  private EditText mEtAccountLoginPassword;
  private EditText mEtAccountPhoneCode;
  private CheckBox xinxin_cb_register_agreement;
  private EditText mEtaccount_login_account;
  private LinearLayout llPassword;
  private TextView tvTitle;
  private TextView tvAgreement;

  /**
   * False at first, so the first tap on the eye icon shows the password as plain text and sets
   * this to true; true therefore means the password is currently visible.
   */
  private boolean isOpenPsd;
  private Button mBtnAccountLoginRe;

  private ImageView xinxin_iv_close_dia;
  private ImageView xinxin_login_del_password;
  private Button btn_register_account;
  private Button btn_register_phone;
  private CountDownTimerButton xinxin_btn_get_code;
  /**
   * Result of the last successful code request, or null until one succeeds; doPhoneLogin refuses
   * to send anything while it is null, and a newer successful request replaces it.
   */
  private CommenHttpResult mResult;
  private LinearLayout xinxin_linearlayout_account;
  private LinearLayout xinxin_linearlayout_phone;
  private LinearLayout xinxin_linearlayout_code;
  /**
   * 显示账号注册以及手机登录的页面标识位，0 ：账号注册 1：手机登录
   */
  private int position;

  /**
   * 初始化界面
   */
  private void initView() {
    // Each id comes from XxUtils.addRInfo with a type and a name; the names must match views in
    // the layout named by getLayoutId, or findViewById returns null and the setOnClickListener
    // calls that follow throw.
    xinxin_iv_close_dia =
        (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
    llPassword = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "ll_password"));
    tvTitle = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tv_title"));
    xinxin_iv_close_dia.setOnClickListener(this);
    xinxin_btn_get_code =
        (CountDownTimerButton) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
    xinxin_btn_get_code.setOnClickListener(this);
    xinxin_login_del_password = (ImageView) mView
        .findViewById(XxUtils.addRInfo("id", "xinxin_login_del_password"));
    xinxin_login_del_password.setOnClickListener(this);
    xinxin_linearlayout_phone =
        (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_phone"));
    xinxin_linearlayout_code =
        (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_code"));
    xinxin_linearlayout_account =
        (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
    btn_register_account =
        (Button) mView.findViewById(XxUtils.addRInfo("id", "btn_register_account"));
    btn_register_phone =
        (Button) mView.findViewById(XxUtils.addRInfo("id", "btn_register_phone"));
    btn_register_account.setOnClickListener(this);
    btn_register_phone.setOnClickListener(this);
    mEtaccount_login_account = mView
        .findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
    mEtAccountLoginPhone =
        mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_phone"));
    mEtAccountPhoneCode = mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_code"));
    mEtAccountLoginPassword = mView
        .findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
    mBtnAccountLoginRe = mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg"));
    // The submit button has its own listener rather than this, so the shared onClick never sees
    // it; every submit goes through initRegister.
    mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initRegister();
      }
    });

    // Without arguments, position keeps its default of 0 and the dialog opens in account
    // registration.
    if (getArguments() != null) {
      position = getArguments().getInt("position");
    }

    // The same per-mode setup is repeated in onClick for the tab buttons, so a change to either
    // mode's look has to be made in both places.
    if (position == 0) {
      tvTitle.setText("账号注册");
      mBtnAccountLoginRe.setText("一键注册");
      llPassword.setVisibility(View.VISIBLE);
      xinxin_linearlayout_phone.setVisibility(View.GONE);
      xinxin_linearlayout_code.setVisibility(View.GONE);
      xinxin_linearlayout_account.setVisibility(View.VISIBLE);
      btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_sel"));
      btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_normal"));
      btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_normal")));
      btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_sel")));
    } else {
      tvTitle.setText("手机登录");
      mBtnAccountLoginRe.setText("登 录");
      llPassword.setVisibility(View.GONE);
      xinxin_linearlayout_phone.setVisibility(View.VISIBLE);
      xinxin_linearlayout_code.setVisibility(View.VISIBLE);
      xinxin_linearlayout_account.setVisibility(View.GONE);
      btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_normal"));
      btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_sel"));
      btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_sel")));
      btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_normal")));
    }

    tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
    // Opens the common web activity with BaseService.USER_AGREEMENTURL as the "url" extra, after
    // logging that URL at error level.
    tvAgreement.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.e("xinxin","url:"+ BaseService.USER_AGREEMENTURL);
        mContext.startActivity(
            new Intent(mContext, XxCommonWebActivity.class).putExtra("url", BaseService.USER_AGREEMENTURL));
      }
    });
    xinxin_cb_register_agreement =
        (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
    // The box is cleared only when gAgreementChecked is 0; for any other value it keeps the state
    // the layout gives it.
    if (XxBaseInfo.gAgreementChecked == 0) {
      xinxin_cb_register_agreement.setChecked(false);
    }
    addViewInflateFinishReport(mView, "20");
  }

  /**
   * 注册传参
   */
  protected void initRegister() {

    // Checks run per mode, and the first empty field shows a toast and stops. For example, in mode
    // 1 with a phone number but no code, only "请输入验证码" appears and nothing is sent.
    if (position == 0) {
      if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
        ToastUtils.toastShow(mContext, "请输入账号");
        return;
      } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
        ToastUtils.toastShow(mContext, "请输入密码");
        return;
      }
    } else if (position == 1) {
      if (TextUtils.isEmpty(mEtAccountLoginPhone.getText().toString())) {
        ToastUtils.toastShow(mContext, "请输入手机号");
        return;
      }
      if (TextUtils.isEmpty(mEtAccountPhoneCode.getText().toString())) {
        ToastUtils.toastShow(mContext, "请输入验证码");
        return;
      }
    }

    // The agreement check comes after the field checks, so its toast shows only once the required
    // fields are filled.
    if (!xinxin_cb_register_agreement.isChecked()) {
      ToastUtils.toastShow(mContext, "请先同意协议");
    } else {
      if (position == 0) {
        // Account mode reports a register click, then posts "reg" with uname and pwd taken from
        // the fields, with a progress dialog on mContext.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_REGISTER);
        XxHttpUtils.getInstance().postBASE_URL()
            .addDo("reg")
            .addParams("uname", mEtaccount_login_account.getText().toString())
            .addParams("pwd", mEtAccountLoginPassword.getText().toString())
            .isShowprogressDia(true, mContext).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
          // The name and password are read from the fields again when the response arrives, so
          // ControlCenter.registerSuccess gets whatever they hold then, together with the returned
          // session id, before the success report is sent.
          @Override
          protected void onNext(LoginReturn regResult) {
            /**
             * 自动登录，用户信息保存
             */
            ControlCenter.getInstance().registerSuccess(mContext, mEtaccount_login_account.getText().toString(), mEtAccountLoginPassword.getText().toString(), regResult.getSessionid(), true);
            //注册成功的日志上报
            LogReportUtils.getDefault().onRegisterSuccReport(regResult);
            // The close event is posted before this dialog dismisses itself; which other dialogs
            // close is up to the subscribers.
            EventBus.getDefault().post(new EventString("close_login_dialog"));
            dismissAllowingStateLoss();
          }

          @Override
          protected void onError(int ret, String msg) {
            ToastUtils.toastShow(mContext, msg);
          }

          // After the base handling, the code and message go into a common dialog, skipped when
          // mContext is null or finishing. For example, code 1003 with message "x" ends the text
          // with "错误码：1003" and then "x" on the next line. Both button callbacks do nothing.
          @Override
          public void onFailWithTip(int code, String msg) {
            super.onFailWithTip(code, msg);
            if (mContext == null || mContext.isFinishing()) {
              return;
            }
            String shoeMsg = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码：" + code + "\n"
                + msg;
            DialogManager.getDefault().showCommonDialog(mContext, "登录提示",
                shoeMsg, true, true, true, new ClickCallback() {
                  @Override
                  public void onRightClick() {
                  }

                  @Override
                  public void onLeftClick() {

                  }
                });
          }
        });
      } else if (position == 1) {
        // Phone mode hands off to doPhoneLogin, which makes its own check that a code was
        // requested.
        doPhoneLogin();
      }
    }
  }


  @Override
  public String getLayoutId() {
    // The layout is named by string, and initView finds its views by name inside it.
    return "redpacket_xinxin_register_account";
  }

  @Override
  public void initView(View view) {
    // mView must be set before the no-argument initView runs, because every lookup there goes
    // through it.
    mView = view;
    initView();
  }

  @Override
  public void onClick(View v) {
    // The tab branches set position and redo the mode setup. They clear only the password field,
    // so account, phone and code text survive a switch.
    if (v == btn_register_account) {
      position = 0;
      tvTitle.setText("账号注册");
      mBtnAccountLoginRe.setText("一键注册");
      mEtAccountLoginPassword.setText("");
      llPassword.setVisibility(View.VISIBLE);
      xinxin_linearlayout_phone.setVisibility(View.GONE);
      xinxin_linearlayout_code.setVisibility(View.GONE);
      xinxin_linearlayout_account.setVisibility(View.VISIBLE);
      btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_sel"));
      btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_normal"));
      btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_normal")));
      btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_sel")));
    } else if (v == btn_register_phone) {
      position = 1;
      tvTitle.setText("手机登录");
      mBtnAccountLoginRe.setText("登 录");
      mEtAccountLoginPassword.setText("");
      llPassword.setVisibility(View.GONE);
      xinxin_linearlayout_phone.setVisibility(View.VISIBLE);
      xinxin_linearlayout_code.setVisibility(View.VISIBLE);
      xinxin_linearlayout_account.setVisibility(View.GONE);
      btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_normal"));
      btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_register_btn_bg_sel"));
      btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_sel")));
      btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "redpacket_xinxin_btn_text_color_normal")));
    } else if (v == xinxin_iv_close_dia) {
      dismissAllowingStateLoss();
    } else if (v == xinxin_login_del_password) {
      // Tracing the toggle: with isOpenPsd false, a tap applies HideReturnsTransformationMethod
      // and the open-eye icon, then flips to true; the next tap masks the password again and flips
      // back to false.
      if (isOpenPsd) {
        mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        xinxin_login_del_password.setImageResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_eye_close_icon"));
      } else {
        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        xinxin_login_del_password.setImageResource(XxUtils.addRInfo("drawable", "redpacket_xinxin_eye_open_icon"));
      }
      isOpenPsd = !isOpenPsd;
    } else if (xinxin_btn_get_code == v) {
      // A code is requested only for a non-empty phone field; this toast uses getActivity()
      // instead of mContext.
      if (TextUtils.isEmpty(mEtAccountLoginPhone.getText().toString())) {
        ToastUtils.toastShow(getActivity(), "请输入手机号");
        return;
      } else {
        getVerificationCode();
      }
    }
  }

  /**
   * 获取验证码
   */
  private void getVerificationCode() {
    // 获取验证码点击上报
    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GET_AUTH_CODE);
    // Shows a loading dialog, then posts "get_login_phone_code" with the trimmed phone number.
    XxLoadingDialog.showDialogForLoading(mContext, "验证码发送中", true);
    XxHttpUtils.getInstance().postBASE_URL()
        .addDo("get_login_phone_code")
        .addParams("phone", mEtAccountLoginPhone.getText().toString().trim())//手机号
        .build().execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {

      @Override
      protected void onNext(CommenHttpResult result) {
        // The countdown starts only on success, so a failed request leaves the button ready for
        // another try; the stored result supplies the session id for the next login.
        xinxin_btn_get_code.startTimer();
        mResult = result;
        ToastUtils.toastShow(mContext, "发送验证码成功");
      }

      @Override
      protected void onError(int ret, String msg) {
        ToastUtils.toastShow(mContext, msg);
      }


    });
  }

  /**
   * 用手机验证码注册
   */
  private void registerByPhone() {
    if (mResult != null) {
      XxHttpUtils.getInstance().postBASE_URL()
          .addDo("reg_phone")
          .addParams("pwd", mEtAccountLoginPassword.getText().toString())
          .addParams("code", mEtAccountPhoneCode.getText().toString().trim())
          .addParams("phpsessid", mResult.getSessionid())
          .isShowprogressDia(true, mContext).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
        @Override
        protected void onNext(LoginReturn regResult) {
          /**
           * 自动登录，用户信息保存
           */
          ControlCenter.getInstance().registerSuccess(mContext,
              mEtAccountLoginPhone.getText().toString(),
              mEtAccountLoginPassword.getText().toString(), regResult.getSessionid(),true);

          //注册成功的日志上报
          LogReportUtils.getDefault().onRegisterSuccReport(regResult);
          EventBus.getDefault().post(new EventString("close_login_dialog"));
          dismissAllowingStateLoss();
        }

        @Override
        protected void onError(int ret, String msg) {
          ToastUtils.toastShow(mContext, msg);
        }

        @Override
        public void onFailWithTip(int code, String msg) {
          super.onFailWithTip(code, msg);
          if (mContext == null || mContext.isFinishing()) {
            return;
          }
          String shoeMsg = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码：" + code + "\n"
              + msg;
          DialogManager.getDefault().showCommonDialog(mContext, "登录提示",
              shoeMsg, true, true, true, new ClickCallback() {
                @Override
                public void onRightClick() {
                }

                @Override
                public void onLeftClick() {

                }
              });
        }
      });
    } else {
      ToastUtils.toastShow(mContext, "请先获取验证码");
    }
  }

  /**
   * 手机验证码登录
   */
  private void doPhoneLogin() {
    // 登录按钮点击上报
    if (mResult != null) {
      // Reports the login click, shows a loading dialog, then posts "check_login_phone_code". It
      // sends the value XXHttpUtils.getStringFromMateData returns for "XX_WX_APPID", the session
      // id from the code request, and the code text untrimmed, unlike the phone number sent
      // earlier.
      LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN);
      XxLoadingDialog.showDialogForLoading(mContext, "登录中...", true);
      XxHttpUtils.getInstance().postBASE_URL()
          .addDo("check_login_phone_code")
          .addParams("wx_app_id", XXHttpUtils.getStringFromMateData(mContext, "XX_WX_APPID"))
          .addParams("phpsessid", mResult.getSessionid())
          .addParams("code", mEtAccountPhoneCode.getText().toString()).build()
          .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn results) {
              LogUtil.i("loginReturn:" + results.toString());
              // The response is kept globally as gSessionObj and is_account_up is set on that same
              // object. Then the float view service starts with the returned uname and p, and the
              // login report is sent.
              XxBaseInfo.gSessionObj = results;
              XxBaseInfo.gSessionObj.setIs_account_up(1);
              //启动浮动窗
              LoginControl.getInstance().startFloatViewService(mContext,
                  results.getUname(),
                  results.getP(), true);
              //登录成功的日志上报
              LogReportUtils.getDefault().onLoginReport(results);
              EventBus.getDefault().post(new EventString("close_login_dialog"));
              // Routing happens only when gXinxinLogo is "redpacket" or MORI_SDK_URL() is true,
              // and next_step is non-empty. Each of the three known values opens
              // XxWebActivity_redpacket on MIXED_SDK_URL with its own page constant, so "gift_bag"
              // opens GIFTBAG; any other value opens nothing.
              if (("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) && !TextUtils.isEmpty(results.getNext_step())) {
                switch (results.getNext_step()) {//根据服务器传递的next_step直接进入相应的页面,参数将传到对应的页面
                  case "announcement"://直接到公告栏

                    XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);

                    break;
                  case "gift_bag"://直接到礼包码
                    XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.GIFTBAG);
                    break;
                  case "red_packet"://直接领取/填写邀请码
                    XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.REDPACKET);
                    break;
                  default:
                    break;
                }
              }
              // Dismissal comes after any web page has been started, and happens whether or not
              // routing applied.
              dismissAllowingStateLoss();
            }

            @Override
            protected void onError(int ret, String msg) {
              ToastUtils.toastShow(mContext, msg);
            }

            @Override
            public void onErrorBySm(LoginReturn loginReturn) {
              // The tips dialog appears only when is_sm_pop is 1; otherwise nothing is shown here
              // and this dialog stays open.
              if (loginReturn.getIs_sm_pop() == 1) {
                DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
              }
              return;
            }
          });
    } else {
      ToastUtils.toastShow(mContext, "请先获取验证码");
    }

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void onStart() {
    // Both sides are taken from the shorter screen side. On a 1920x1080 landscape screen the
    // height 1080 is used, giving 918 wide and 972 high, and a 1080x1920 portrait screen gives the
    // same 918 by 972.
    super.onStart();
    try {
      DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
      // With no dialog or window the layout is left at its default; any exception, such as a null
      // getActivity(), is caught and printed, which also keeps the default size.
      if (getDialog() == null || getDialog().getWindow() == null) {
        return;
      }
      if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
        getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.85), (int) (dmDisplayMetrics.heightPixels * 0.9));
      } else {
        getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.85), (int) (dmDisplayMetrics.widthPixels * 0.9));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
