/*
 * Hosts a login dialog with three tabs (register, account login and phone login) and swaps one
 * form at a time into a single container. initView binds the tabs, builds the IClickCallback that
 * every form receives, and then picks the first form. Tab clicks arrive through onClick, and
 * switches started from inside a form arrive through the callback. Both paths clear the container,
 * add the new form and recolour the tabs through showClickBg. onStart sizes the window, and
 * closing the dialog sends a report and unregisters it from EventBus.
 */
package com.zennolio.skin.ss.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog_qudao_ss extends BaseDialogFragment implements
    View.OnClickListener {
  private TextView ss_xinxin_tv_title;
  private TextView ss_xinxin_tv_register;
  private TextView ss_xinxin_tv_login;
  private TextView ss_xinxin_tv_phone;

  private LinearLayout ss_xinxin_ll_register;
  private LinearLayout ss_xinxin_ll_login;
  private LinearLayout ss_xinxin_ll_phone;

  private LinearLayout mBaseChildView;
  /**
   * Tab layouts in register, login, phone order. Index i here pairs with the label at the same
   * index in tvViews, and showClickBg relies on that pairing.
   */
  private List<View> llViews;
  private List<TextView> tvViews;
  /**
   * Handed to each form when it is constructed, so it must be assigned before any show method
   * runs. initView assigns it before it calls showLoginView.
   */
  private IClickCallback mIClickCallback;

  @Override
  public void onStart() {
    super.onStart();

    // The dialog is 90% as wide as the shorter screen side, so it fits in either orientation. For
    // example, a 1920x1080 landscape screen gives 1080 * 0.9 = 972 px wide, and the height wraps
    // the content.
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (getDialog() != null && getDialog().getWindow() != null) {
      if (dm.widthPixels > dm.heightPixels) {
        getDialog().getWindow()
            .setLayout((int) (dm.heightPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
      } else {
        getDialog().getWindow()
            .setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
      }
    }
    try {
      if (getDialog() != null) {
        // Touching outside never closes the dialog. When getBooleanFromMateData returns true for
        // XINXIN_LOGINDIALOG, the back key is blocked as well. Any exception here is printed, and
        // the dialog keeps its current cancel settings.
        getDialog().setCanceledOnTouchOutside(false);
        if (mContext != null) {
          boolean isCancel = XXHttpUtils.getBooleanFromMateData(mContext,
              "XINXIN_LOGINDIALOG");
          if (isCancel) {
            getDialog().setCancelable(false);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the account form without clearing the container, so callers remove the old form first.
   * The initial call from showLoginView runs on the layout's own contents.
   */
  private void showAccountLoginView() {
    ss_xinxin_tv_title.setText("\u8d26\u53f7\u767b\u5f55");
    LoginByAccountView loginByAccountView = new LoginByAccountView(mContext,
        mIClickCallback);

    addViewInflateFinishReport(loginByAccountView, "30");
    mBaseChildView.addView(loginByAccountView, getChildViewParams());
  }

  private void showLoginView() {
      //default 显示注册界面
      //yyb 显示登陆界面
    boolean isYybGuide = XXHttpUtils.getBooleanFromMateData(mContext,
        XXCode.XINXIN_IS_YYB_GUIDE);
    LogUtil.i("XINXIN_IS_YYB_GUIDE:" + isYybGuide);
    // && binds tighter than ||, so the account form opens in three cases: the platform flag is "1"
    // and isXinXin() is false, the YYB guide value is true, or the SD card holds at least one
    // saved login. Otherwise the quick-register form opens. For example, flag "1" with isXinXin()
    // true, the guide value false and no saved logins falls through to register.
    if (XxConnectSDK.getInstance().mLoginPlatformFlag.equals("1")
        && (!XxConnectSDK
        .getInstance().isXinXin()) || isYybGuide ||
        LoginInfoUtils.getLoginInfoFormSDCard() != null &&
            LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
      showAccountLoginView();
      showClickBg(ss_xinxin_ll_login);
    } else {
      showRegisterQuickView();
      showClickBg(ss_xinxin_ll_register);
    }
  }

  private void showPhoneLoginView() {
    ss_xinxin_tv_title.setText("\u624b\u673a\u767b\u5f55");
    LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(
        mContext, mIClickCallback);
    mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
  }

  private void showRegisterQuickView() {
    ss_xinxin_tv_title.setText("\u8d26\u53f7\u6ce8\u518c");
    RegisterQuickView registerQuickView = new RegisterQuickView(mContext,
        mIClickCallback);

    addViewInflateFinishReport(registerQuickView, "20");
    mBaseChildView.addView(registerQuickView, getChildViewParams());
  }

  /**
   * Each form fills the container's width and wraps its own height. A new params object is made on
   * every call.
   */
  private LinearLayout.LayoutParams getChildViewParams() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    return params;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void dismiss() {
    // Routes every dismiss through dismissAllowingStateLoss, so closing after the host has saved
    // its state does not throw IllegalStateException.
    super.dismissAllowingStateLoss();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Each close sends the login-close report before the dialog unregisters from EventBus.
    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_CLOSE_LOGIN);
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // 反注册
    EventBus.getDefault().unregister(this);
  }

  @Override
  public String getLayoutId() {
    return "ss_xinxin_login_child";
  }

  @Override
  public void initView(View mView) {
    ss_xinxin_tv_title = (TextView) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_tv_title"));
    ss_xinxin_ll_register = (LinearLayout) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_ll_register"));
    ss_xinxin_ll_login = (LinearLayout) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_ll_login"));
    ss_xinxin_ll_phone = (LinearLayout) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_ll_phone"));
    ss_xinxin_tv_register = (TextView) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_tv_register"));
    ss_xinxin_tv_login = (TextView) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_tv_login"));
    ss_xinxin_tv_phone = (TextView) mView.findViewById(
        XxUtils.addRInfo("id", "ss_xinxin_tv_phone"));

    ss_xinxin_ll_register.setOnClickListener(this);
    ss_xinxin_ll_login.setOnClickListener(this);
    ss_xinxin_ll_phone.setOnClickListener(this);

    tvViews = new ArrayList<>();
    tvViews.add(ss_xinxin_tv_register);
    tvViews.add(ss_xinxin_tv_login);
    tvViews.add(ss_xinxin_tv_phone);

    llViews = new ArrayList<>();
    llViews.add(ss_xinxin_ll_register);
    llViews.add(ss_xinxin_ll_login);
    llViews.add(ss_xinxin_ll_phone);

    // Container for the currently visible form. Every switch empties it before adding the next
    // form.
    mBaseChildView = (LinearLayout) mView
        .findViewById(XxUtils.addRInfo("id",
            "xinxin_linearlayout_logincontrol"));

    // Child forms switch tabs through this callback. Each path clears the container first so only
    // one form remains, and highlights the tab of the form it shows.
    mIClickCallback = new IClickCallback() {

      @Override
      public void onClickRegister() {
        mBaseChildView.removeAllViews();
        showRegisterQuickView();
        showClickBg(ss_xinxin_ll_register);
      }

      @Override
      public void onClickPhoneLogin() {
        mBaseChildView.removeAllViews();
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
        showPhoneLoginView();
        showClickBg(ss_xinxin_ll_phone);
      }

      @Override
      public void onClickAcountLogin() {
        mBaseChildView.removeAllViews();
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
        showAccountLoginView();
        showClickBg(ss_xinxin_ll_login);
      }
    };

    // Runs last so that the tab views, both lists and the callback it uses are all set.
    showLoginView();
  }

  /**
   * Converts dp to pixels, rounding half up by adding 0.5 before truncating. For example, 7 dp at
   * density 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11.
   */
  public int dip2px(float dpValue) {
    final float scale = mContext.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  @Override
  public void onClick(View v) {
    // Matches the clicked tab by reference. Here only the login and phone tabs send a click
    // report; the register tab sends none. The highlight update after the chain runs for any view
    // passed in.
    if (v == ss_xinxin_ll_register) {
      mBaseChildView.removeAllViews();
      showRegisterQuickView();
    } else if (v == ss_xinxin_ll_login) {
      mBaseChildView.removeAllViews();
      LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
      showAccountLoginView();
    } else if (v == ss_xinxin_ll_phone) {
      mBaseChildView.removeAllViews();
      LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
      showPhoneLoginView();
    }
    showClickBg(v);
  }

  /**
   * Walks the two parallel lists. The tab equal to v gets the selected background and white text,
   * and every other tab gets the normal pair. If v matches no tab, all three are shown as normal.
   */
  private void showClickBg(View v) {
    int size = llViews.size();
    for (int i = 0; i < size; i++) {
      if (v == llViews.get(i)) {
        llViews.get(i).setBackgroundResource(
            XxUtils.addRInfo("drawable",
                "ss_xinxin_login_dialog_text_bg_sel"));
        tvViews.get(i).setTextColor(
            mContext.getResources().getColor(
                XxUtils.addRInfo("color", "xinxin_white")));
      } else {
        llViews.get(i).setBackgroundResource(
            XxUtils.addRInfo("drawable",
                "ss_xinxin_login_dialog_text_bg_normal"));
        tvViews.get(i).setTextColor(
            mContext.getResources().getColor(
                XxUtils.addRInfo("color",
                    "ss_xinxin_text_color_normal")));
      }
    }

  }

}
