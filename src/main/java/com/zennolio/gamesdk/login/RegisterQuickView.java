/*
 * A quick-registration panel. On construction, and on each tap of the refresh icon, it fetches a
 * server-generated username and password into the two fields. The register button runs
 * initRegister, which in order requires both fields non-empty and the agreement box ticked, then
 * runs a captcha when VerificationCodeManager asks for one, and only then calls startRegister to
 * post "reg". Success reports the registration and hands the field text plus the reply's session
 * id to ControlCenter. A reply saying the account is taken fetches a fresh pair. The phone and
 * account login links go through the IClickCallback.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.FastRegResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.verify.listener.VerifyAfterListern;
import com.zennolio.verify.manager.VerificationCodeManager;

/**
 * 快速注册
 */
public class RegisterQuickView extends FrameLayout implements View.OnClickListener {
	private View mView;
	private EditText mEtaccount_login_account, mEtAccountLoginPassword;
	private Button mBtnAccountLoginRe;
	private TextView tvAgreement;
	private ImageView iv_login_refurbish;
	private Activity mActivity;
	private CheckBox xinxin_cb_account_login_hide_show, xinxin_cb_register_agreement;
	private LinearLayout mXinxin_phone_login,mXinxin_account_login;
	private IClickCallback mIClickCallback;

	/**
	 * initView runs before initData so the edit fields are already assigned when the fetched
	 * account arrives.
	 */
	public RegisterQuickView(Activity context, IClickCallback iClickCallback) {
		super(context);
		mActivity = context;
		mView = inflate(context,
				XxUtils.addRInfo("layout", "xinxin_register_quick"), this);
		this.mIClickCallback = iClickCallback;
		initView();
		initData();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Shows a loading dialog that both getRegUser callbacks close; it is used at start-up and by
	 * the refresh icon.
	 */
	private void initData() {
		// 通过网络获取账号：
		XxLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
		getRegUser();
	}

	private void getRegUser() {
		// cplaceid and adid are sent empty, and server_id and reg_type are sent as "1", the same
		// values startRegister later sends with the chosen credentials.
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("get_reg_user")
				.addParams("cplaceid", "")
				.addParams("appid", XxBaseInfo.gAppId)
				.addParams("adid", "")
				.addParams("server_id", "1")
				.addParams("reg_type", "1")
				.build()
				.execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
							@Override
							protected void onNext(FastRegResult t) {
								XxLoadingDialog.cancelDialogForLoading();
								// Overwrites whatever the fields hold, so a refresh discards any
								// edits the user made to the account or password.
								mEtaccount_login_account.setText(t.getUname());
								mEtAccountLoginPassword.setText(t.getPwd());
							}

							@Override
							protected void onError(int ret, String msg) {
								XxLoadingDialog.cancelDialogForLoading();
								ToastUtils.toastShow(mActivity, msg);
							}
						});
	}


	private void initView() {
		// 获取自动生成的账号输入框信息
		mEtaccount_login_account = (EditText) mView.findViewById(XxUtils
				.addRInfo("id", "xinxin_account_login_account"));
		// 获取自动生成的密码输入框信息
		mEtAccountLoginPassword = (EditText) mView.findViewById(XxUtils
				.addRInfo("id", "xinxin_account_login_password"));
		tvAgreement = (TextView) mView.findViewById(XxUtils
				.addRInfo("id", "tvAgreement"));
		mBtnAccountLoginRe = (Button) mView.findViewById(XxUtils.addRInfo("id",
				"xinxin_account_login_reg"));
		mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initRegister();
			}
		});
		// 下划线
		tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 强制抗锯齿
		tvAgreement.getPaint().setAntiAlias(true);
		tvAgreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getDefault().showNoticeDialog(mActivity);
			}
		});
		// 刷新
		iv_login_refurbish = (ImageView) mView.findViewById(XxUtils.addRInfo(
				"id", "iv_login_refurbish"));
		// Each refresh tap is reported first, then a new pair is fetched with its own loading
		// dialog.
		iv_login_refurbish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_RANDOM_ACCOUNT);
				initData();
			}
		});
		// 同意用户协议
		xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils
				.addRInfo("id", "xinxin_cb_register_agreement"));
		// 密码是否隐藏
		xinxin_cb_account_login_hide_show = (CheckBox) mView
				.findViewById(XxUtils.addRInfo("id",
						"xinxin_cb_account_login_hide_show"));
		xinxin_cb_account_login_hide_show
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text; unchecked masks it with dots.
						if (isChecked) {
							// 显示为普通文本
							mEtAccountLoginPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							// 显示为小圆点
							mEtAccountLoginPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						// Moves the cursor to the end of the password after the switch, so typing
						// continues after the last character.
						mEtAccountLoginPassword
								.setSelection(mEtAccountLoginPassword.length());
					}
				});
		//手机登录
		mXinxin_phone_login = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_phone_login"));
		//账号登陆
		mXinxin_account_login = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login"));

		mXinxin_phone_login.setOnClickListener(this);
		mXinxin_account_login.setOnClickListener(this);
		// A gAgreementChecked of 0 starts the box unchecked; any other value keeps the layout's
		// state, and initRegister blocks registration while the box is unticked.
		if (XxBaseInfo.gAgreementChecked == 0) {
			xinxin_cb_register_agreement.setChecked(false);
		}
	}

	// 网络注册账户
	private void startRegister() {
		LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_REGISTER);
		// Account and password are sent trimmed, and isShowprogressDia hands the progress dialog
		// for this request to the HTTP builder, unlike getRegUser, which shows its own.
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("reg")
				.addParams("uname",
						mEtaccount_login_account.getText().toString().trim())
				.addParams("pwd",
						mEtAccountLoginPassword.getText().toString().trim())
				.addParams("cplaceid", "").addParams("adid", "")
				.addParams("server_id", "1").addParams("reg_type", "1")
				.isShowprogressDia(true, mActivity)
				.build()
				.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
					@Override
					protected void onNext(LoginReturn t) {
						LogReportUtils.getDefault().onRegisterSuccReport(t);
						// The untrimmed field text, not the server reply, supplies the
						// credentials, and the reply contributes only its session id.
						ControlCenter.getInstance().registerSuccess(mActivity,
								mEtaccount_login_account.getText().toString(),
								mEtAccountLoginPassword.getText().toString(),
								t.getSessionid(), true);
					}

					@Override
					protected void onError(int ret, String msg) {
						// Only code -100 with exactly this message counts as a taken account: the
						// user is told, and a new generated pair is fetched without initData's
						// loading dialog. Every error, taken or not, is reported afterwards.
						if (ret == -100&&"账号已被注册".equals(msg)) {
							ToastUtils.toastShow(RegisterQuickView.this.getContext(),
									"账号已被注册,请重新注册");
							getRegUser();
						} else {
							ToastUtils.toastShow(RegisterQuickView.this.getContext(),
									msg);
						}
						LogReportUtils.getDefault().onRegisterErrorReport(ret, msg);
					}

					/**
					 * 覆盖注册的异常处理,以统一登陆的交互提示
					 */
					@Override
					public void onFailWithTip(final int code, final String msg) {
						// The base handling runs first; the dialog is then shown only while the
						// activity exists and is not finishing, and both of its button callbacks
						// are empty.
						super.onFailWithTip(code, msg);
						if (mActivity != null && !mActivity.isFinishing()) {
							// For code 500 and message "x", the dialog text is the greeting line,
							// then "错误码：500", then "x", one per line.
							String shoeMsg = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码："+code+"\n"+msg;
							DialogManager
									.getDefault()
									.showCommonDialog(
											mActivity,
											"登录提示",
											shoeMsg,
											true, true,
											true, new ClickCallback() {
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

	// 步骤：输入信息的可行性判断
	protected void initRegister() {
		// TextUtils.isEmpty is true for null or zero-length text, so a fetch that has not returned
		// or has failed stops here. A field holding only spaces passes this check but is sent
		// empty after trimming.
		if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
			ToastUtils.toastShow(mActivity, "未获取账号");
		} else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
			ToastUtils.toastShow(mActivity, "未获取密码");
		} else if (!xinxin_cb_register_agreement.isChecked()) {
			ToastUtils.toastShow(mActivity, "请先同意协议");
		} else {// 网络连接
			// When a captcha is required, registration runs only from verifySuccessfully; a failed
			// check leaves the view as it was.
			if( VerificationCodeManager.getDefault().needVerifyByRegister()){
				VerificationCodeManager.getDefault().initVerification(mActivity, new VerifyAfterListern() {
					@Override
					public void verifySuccessfully() {
						startRegister();
					}
					@Override
					public void verificationFailed() {

					}
				});
			}else{
				startRegister();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the two login links are routed here; the register button, refresh icon and
		// agreement link have their own listeners.
		if(v == mXinxin_phone_login){   
			mIClickCallback.onClickPhoneLogin();
		}else if(v == mXinxin_account_login){
			mIClickCallback.onClickAcountLogin();
		}
	}
}
