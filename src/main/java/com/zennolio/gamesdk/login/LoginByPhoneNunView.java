/*
 * A phone-number login panel. Requesting an SMS code stores the server's reply in mResult, and
 * submitting the code sends that reply's session id together with the typed code. Login checks run
 * in order: a captcha when VerificationCodeManager asks for one, then the presence of a code
 * reply, then the agreement box if one was found. A successful login becomes the global session in
 * XxBaseInfo and starts the floating view service. The register and account-login links are handed
 * to the IClickCallback, and only the constructor taking that callback looks up and wires the
 * widgets.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.verify.listener.VerifyAfterListern;
import com.zennolio.verify.manager.VerificationCodeManager;

/**  
* 手机号登录首页
*/
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener{
	private View mView;
	private EditText mET_PhoneNumInput;
	private EditText mET_VerificationCodeInput;
	private CountDownTimerButton mBtn_GetVerificationCode;
	private Button mBtn_LoginByPhoneNum;
	private LinearLayout mXinxin_account_register,mXinxin_account_alreadyhave;
	/**
	 * Reply to the last successful code request; it is null until one arrives, and doPhoneLogin
	 * refuses to log in while it is null.
	 */
	private CommenHttpResult mResult;
	private IClickCallback mIClickCallback;
	private TextView tvAgreement;
	/**
	 * Looked up only for the logo values listed in initView and null otherwise, in which case
	 * doPhoneLogin skips the agreement check.
	 */
	private CheckBox xinxin_cb_register_agreement;
	/**
	 * Set only by the IClickCallback constructor; its cast throws ClassCastException if that
	 * context is not an Activity.
	 */
	private Activity mActivity;
	
	/**
	 * This constructor inflates with a null root, so the layout is not attached to this view, and
	 * it never calls initView, leaving every widget field, mActivity and the callback null.
	 */
	public LoginByPhoneNunView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = inflate(context, XxUtils.addRInfo("layout", "xinxin_login_phonenum"), null);
	}
	
	public LoginByPhoneNunView(Context context, IClickCallback clickCall) {
		super(context);
		mActivity = (Activity) context;
		// With this as root, the layout is attached and inflate returns this frame, so
		// mView.findViewById searches the inflated children.
		mView = inflate(context, XxUtils.addRInfo("layout", "xinxin_login_phonenum"), this);
		this.mIClickCallback = clickCall;
		initView();
	}

	private void initView() {
		//获取手机号码
		mET_PhoneNumInput = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_phonenum_input"));
		//获取验证码
		mET_VerificationCodeInput = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_verificationcode_input"));
		//获取验证码按钮
		mBtn_GetVerificationCode = (CountDownTimerButton)mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_getverificationcode"));
		//手机号登录按钮
		mBtn_LoginByPhoneNum = (Button)mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_phonenum"));
		//获取验证码按钮跳转
		mBtn_GetVerificationCode.setOnClickListener(this);
		//手机号登录
		mBtn_LoginByPhoneNum.setOnClickListener(this);
		//快速注册
		mXinxin_account_register = (LinearLayout)mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_register"));
		//账号登录
		mXinxin_account_alreadyhave = (LinearLayout)mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_alreadyhave"));
		mXinxin_account_register.setOnClickListener(this);
		mXinxin_account_alreadyhave.setOnClickListener(this);
		// The agreement link and checkbox are wired only for these logo values; for any other
		// value tvAgreement and the checkbox field stay null.
		switch (XxBaseInfo.gXinxinLogo) {
			case "mori": case "rural":
			case "qiji":
			case "maoxian":
			case "female":case "shiqi":
			case "xinxin": case "qiji2":
				//用户协议
				tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
				tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				// 强制抗锯齿
				tvAgreement.getPaint().setAntiAlias(true);
				tvAgreement.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getDefault().showNoticeDialog(mActivity);
					}
				});
				xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
				// A gAgreementChecked of 0 starts the box unchecked; any other value keeps the
				// state set in the layout.
				if (XxBaseInfo.gAgreementChecked == 0) {
					xinxin_cb_register_agreement.setChecked(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		if(view ==mBtn_GetVerificationCode){
			getVerificationCode();
		}else if(view == mBtn_LoginByPhoneNum){
			// When a captcha is required, login runs only from verifySuccessfully; a failed check
			// does nothing, so the user has to tap login again.
			if(VerificationCodeManager.getDefault().needVerifyByLogin()){
				VerificationCodeManager.getDefault().initVerification(mActivity, new VerifyAfterListern() {
					@Override
					public void verifySuccessfully() {
						doPhoneLogin();
					}
					@Override
					public void verificationFailed() {
					}
				});
			}else{
				doPhoneLogin();
			}
		}else if(view ==mXinxin_account_register){
			mIClickCallback.onClickRegister();
		}else if(view ==mXinxin_account_alreadyhave){
			mIClickCallback.onClickAcountLogin();
		}
	}
	
	// 获取手机登录验证码
	private void getVerificationCode() {
		LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GET_AUTH_CODE);
		// A reply closes the loading dialog in the HTTP layer; onError closes it as well, since a
		// request refused before it is sent (no network) reaches onError without that.
		XxLoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
		// The phone field's text is sent as typed, with no local check of its format or length.
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("get_login_phone_code")
				.addParams("phone", mET_PhoneNumInput.getText().toString()).build()
				.execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
					@Override
					protected void onNext(CommenHttpResult t) {
						//开启发送验证码倒计时
						mBtn_GetVerificationCode.startTimer();
						// The reply is stored only on success, so a failed request leaves any
						// earlier reply, and its session id, in place.
						mResult = t;
						ToastUtils.toastShow(mActivity, "发送验证码成功");
					}
					
					@Override
					protected void onError(int ret, String msg) {
						XxLoadingDialog.cancelDialogForLoading();
						ToastUtils.toastShow(mActivity, msg);
					}
				});
	}
	
	// 步骤：使用手机验证码登录
	private void doPhoneLogin() {
		//判断验证码是否发送成功--mResult不为null
		if(mResult!=null){
			// 同意用户协议
			if (xinxin_cb_register_agreement !=null) {
				if(!xinxin_cb_register_agreement.isChecked()){
					ToastUtils.toastShow(mActivity, "请先同意协议");
					return;
				}
			}
			LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN);
			XxLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
			// The session id from the stored code reply links this check to the code that was
			// sent, so the typed code must belong to the latest successful request.
			XxHttpUtils.getInstance().postBASE_URL()
					.addDo("check_login_phone_code")
					.addParams("phpsessid",mResult.getSessionid())
					.addParams("code",mET_VerificationCodeInput.getText().toString()).build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn results) {
							LogUtil.i("loginReturn:"+results.toString());
							// The reply becomes the shared session object, and is_account_up is
							// set to 1 on it before the float service starts with the reply's
							// uname and p.
							XxBaseInfo.gSessionObj = results;
							XxBaseInfo.gSessionObj.setIs_account_up(1);
							LoginControl.getInstance().startFloatViewService(XXSDKContext.getCurrentActivity(), results.getUname(), results.getP(), true);
							//上传登录日志
							LogReportUtils.getDefault().onLoginReport(results);
						}
						@Override
						protected void onError(int ret, String msg) {
							XxLoadingDialog.cancelDialogForLoading();
							ToastUtils.toastShow(mActivity, msg);
						}
						
						@Override
						public void onErrorBySm(LoginReturn loginReturn) {
							// Handles the real-name case: the prevention dialog, with the reply's
							// buttons and message, appears only when is_sm_pop is 1; otherwise
							// nothing is shown here.
							if (loginReturn.getIs_sm_pop() == 1){ //实名认证弹窗提示
								DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
							}
						}
					});
		}else{
			ToastUtils.toastShow(mActivity, "请先获取验证码");
		}
		
	}
	
}
