/*
 * Shows a real-name verification dialog that sends a real name and ID number to the server. When
 * the phone switch is on and the session has no bound phone, it also sends a phone number and SMS
 * code. initView reads the "action", "type" and "exitType" arguments and decides which phone views
 * exist, and onClick routes the close, submit and get-code buttons. On success the shared session
 * in XxBaseInfo.gSessionObj gets the verification, adult and phone flags, and EventBus events and
 * XxConnectSDK results are sent before the dialog is dismissed. Width and height come from
 * BaseDialogFragment, except that onStart here re-sizes the window when the phone switch is on.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AuthenticationBean;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

/**
 * @description 实名认证弹窗
 */

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

	private ImageView xinxin_iv_close_dia;

	private CustomEditText xinxin_et_authentication;

	private CustomEditText xinxin_et_input_id;

	private Button xinxin_btn_submit;

	/**
	 * Analytics action from the "action" argument, reported once the laid-out dialog is visible;
	 * an empty or absent value reports nothing.
	 */
	private String mAction;
	/**
	 * Compared against TYPE_AUTHENTICATION_FORCE in onClick to choose between plain dismissal and
	 * the exitType handling.
	 */
	private int authenticationType;
	/**
	 * The phone views below are looked up only when FCM_PHONE_SWITCH is 1. Otherwise they stay
	 * null, which is why submit checks llBindPhone and onClick checks xinxin_btn_get_code before
	 * using them.
	 */
	private TextView tvPhone;
	private LinearLayout llBindPhone;
	private CustomEditText xinxin_account_phone;
	private CustomEditText xinxin_et_input_code;
	private CountDownTimerButton xinxin_btn_get_code;
	/**
	 * Default used when no arguments were passed; initView overwrites it whenever arguments exist.
	 */
	private int exitType = XxPreventIndulgenceTipsDialog.CANCEL_TYPE_LOGOUT;

	@Override public String getLayoutId() { return "xinxin_dialog_authentication"; }

	@Override public void initView(View view) {

		// Back key and outside touches cannot close the dialog, so the close image is the only way
		// out and always goes through onClick.
		setCancelable(false);
		xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
		xinxin_iv_close_dia.setOnClickListener(this);

		xinxin_et_authentication = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_authentication"));
		xinxin_et_input_id = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_id"));
		xinxin_btn_submit = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
		xinxin_btn_submit.setOnClickListener(this);

		if (getArguments() != null) {
			mAction = getArguments().getString("action");
			authenticationType = getArguments().getInt("type");
			// Bundle.getInt returns 0 for a missing key, so the check below decides what an absent
			// value becomes.
			exitType = getArguments().getInt("exitType");
			// An absent "exitType" argument reads back as CANCEL_TYPE_NOTHING, which is mapped to
			// CANCEL_TYPE_LOGOUT, so closing a forced dialog logs out by default.
			if (getArguments().getInt("exitType") == XxPreventIndulgenceTipsDialog.CANCEL_TYPE_NOTHING) {
				exitType = XxPreventIndulgenceTipsDialog.CANCEL_TYPE_LOGOUT;
			}
			
			if (!TextUtils.isEmpty(mAction)) {
				addViewInflateFinishReport(view, mAction);
			}
			// The forced type is the only type whose close button logs out or exits instead of
			// just dismissing.
			if (authenticationType == XxPreventIndulgenceTipsDialog.TYPE_AUTHENTICATION_FORCE) {
				setCancelable(false);
			}
		}

		// With the phone switch on, a bound account only sees its number, while an unbound one
		// gets the phone and code inputs.
		if (DataUtil.getInstance().FCM_PHONE_SWITCH() == 1) {
			if (isBindPhone()) {
				tvPhone = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_phone_text"));
				if (tvPhone != null) {
					tvPhone.setVisibility(View.VISIBLE);
					// Shows an empty number when there is no session.
					tvPhone.setText("您已绑定手机：" + (XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getMobile()));
				}
			} else {
				llBindPhone = view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_bind_phone"));
				if (llBindPhone != null) {
					llBindPhone.setVisibility(View.VISIBLE);
					xinxin_account_phone = view.findViewById(XxUtils.addRInfo("id", "xinxin_account_phone"));
					xinxin_et_input_code = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
					xinxin_btn_get_code = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
					if(xinxin_btn_get_code != null) {
						xinxin_btn_get_code.setOnClickListener(this);
					}
				}
			}

		}
	}

	/**
	 * super.onStart has already set the base width and height. With the phone switch on, this
	 * replaces them with a width-only rule and WRAP_CONTENT height. Skins not listed here, such as
	 * "shiqi", get 0.8. For example, on a 1080x1920 screen the width is 864, 972 for
	 * female/mori/rural and 1026 for qiji/maoxian.
	 */
	@Override public void onStart() {
		super.onStart();
		if (DataUtil.getInstance().FCM_PHONE_SWITCH() == 1) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕分辨率大小
			if (getDialog() != null && getDialog().getWindow() != null) {
				int disPixels;
				// The shorter screen side is used, so the width is the same in portrait and
				// landscape.
				if (dm.widthPixels > dm.heightPixels) {
					disPixels = dm.heightPixels;
				} else {
					disPixels = dm.widthPixels;
				}
				double widthPixel = disPixels * 0.8;
				
				switch (XxBaseInfo.gXinxinLogo) {
					case "female":
						widthPixel = disPixels * 0.9;
						break;
					case "mori":
						widthPixel = disPixels * 0.9;
						break;
					case "rural":
						widthPixel = disPixels * 0.9;
						break;
					case "qiji":
						widthPixel = disPixels * 0.95;
						break;
					case "maoxian":
						widthPixel = disPixels * 0.95;
						break;
					default:
						break;
				}
				
				getDialog().getWindow().setLayout((int) widthPixel, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
		}
	}
	
	@Override public void onClick(View v) {
		if (v == xinxin_iv_close_dia) {
			if (authenticationType == XxPreventIndulgenceTipsDialog.TYPE_AUTHENTICATION_FORCE) {
				// Any other exitType leaves the forced dialog open when closed, though the cancel
				// callback below still fires.
				switch (exitType) {
					case XxPreventIndulgenceTipsDialog.CANCEL_TYPE_LOGOUT:
						// The dialog closes only when logout succeeds; a failure shows the server
						// message and leaves the dialog open.
						ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
							@Override
							public void onNext() {
								// Tells the game through the SDK result channel that the player is
								// logged out.
								XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
								AuthenticationDialog.this.dismissAllowingStateLoss();
							}

							@Override
							public void onError(int ret, String msg) {
								ToastUtils.toastShow(mContext, msg);
							}

						});
						break;
					case XxPreventIndulgenceTipsDialog.CANCEL_TYPE_EXIT_APP:
						// If getActivity() is null or finish throws, the catch still ends the
						// process.
						try {
							getActivity().finish();
							System.exit(0);
						} catch (Exception e) {
							System.exit(0);
						}
						break;
				}
			} else {
				// Non-forced types just close.
				AuthenticationDialog.this.dismissAllowingStateLoss();
			}
			// Runs for every close click, whatever the type or exit handling.
			XxConnectSDK.getInstance().setAuthenticationCancel();
		} else if (v == xinxin_btn_submit) {
			// The combined verify-and-bind request is sent only when the switch is on, the account
			// is unbound and the bind views were found. Every other case uses plain verification.
			if (!isBindPhone() && DataUtil.getInstance().FCM_PHONE_SWITCH() == 1 && llBindPhone != null) {
				setFcmBindPhone();
			} else {
				setFcm();
			}
		} else if(xinxin_btn_get_code != null && v == xinxin_btn_get_code) {
			// An empty phone field shows the field's hint as the message and sends no request.
			if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
				ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
			} else {
				getPhoneCode();
			}
		}
	}
	
	/**
	 * Only the exact string "1" counts as bound; no session means unbound.
	 */
	private boolean isBindPhone() {
		return XxBaseInfo.gSessionObj != null && "1".equals(XxBaseInfo.gSessionObj.getBindPhone());
	}
	
	/**
	 * Requests an SMS code for the typed phone. The session id is the token, falling back to the
	 * SDK user's token when there is no session.
	 */
	private void getPhoneCode() {
		String uname = XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname();
		String token = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getToken(): XxBaseInfo.gSessionObj.getSessionid();
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("bind_phone_code")
				.addParams("uname", uname)
				.isShowprogressDia(true, mContext,"正在获取验证码...")
				.addParams("phone", xinxin_account_phone.getText().toString().trim())
				.addParams("phpsessid", token)
				.build().execute(new Callback<BaseData>(BaseData.class) {
			@Override
			protected void onNext(BaseData data) {
				ToastUtils.toastShow(AuthenticationDialog.this.mContext, "验证码已发送");
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button usable.
				xinxin_btn_get_code.startTimer();
			}

			@Override
			protected void onError(int ret, String msg) {
                ToastUtils.toastShow(AuthenticationDialog.this.mContext, msg);
			}
		});
	}

	/**
	 * Checks the name and then the ID, stopping at the first empty field with its hint as the
	 * toast, so no request is sent with a missing value.
	 */
	private void setFcm() {
		if (TextUtils.isEmpty(xinxin_et_authentication.getText())) {
			ToastUtils.toastShow(mContext, xinxin_et_authentication.getHint().toString());
			return;
		}

		if (TextUtils.isEmpty(xinxin_et_input_id.getText())) {
			ToastUtils.toastShow(mContext, xinxin_et_input_id.getHint().toString());
			return;
		}

        // The click is reported only after validation passes.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_OK_REALNAME);
		String token;
		if (XxBaseInfo.gSessionObj == null) {
			token = XXSDK.getInstance().getUser().getToken();
		} else {
			token = XxBaseInfo.gSessionObj.getSessionid();
		}
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("setFcm")
				.addParams("uname", XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, mContext)
				.addParams("phpsessid", token)
				.addParams("idcard", xinxin_et_input_id.getText().toString().trim())
				.addParams("truename", xinxin_et_authentication.getText().toString().trim())
				.build().execute(new Callback<AuthenticationBean>(AuthenticationBean.class) {
			@Override
			protected void onNext(AuthenticationBean data) {
				// The session is updated only when both it and the response data exist.
				if (XxBaseInfo.gSessionObj != null && data.getData() != null) {
					XxBaseInfo.gSessionObj.setFcm("1");
					XxBaseInfo.gSessionObj.setAdult(data.getData().getAdult());

					// A server adult value of 2 also triggers the "SDK_SESSION_START" report.
					if (data.getData().getAdult() == 2) {
						LogReportUtils.getDefault().onReport("SDK_SESSION_START", null);
					}
				}
				// Posted even when the session was null, so listeners learn of the success either
				// way.
				AuthenticationEvent event = new AuthenticationEvent();
				EventBus.getDefault().post(event);

				XxConnectSDK.getInstance().setAuthenticationSucc(data.getData().getAdult(), data.getMsg());

				ToastUtils.toastShow(AuthenticationDialog.this.mContext, "认证成功");
				// Uses the base dismiss, which falls back to dismissing with state loss when state
				// is already saved.
				AuthenticationDialog.this.dismiss();
			}

			// On failure the dialog stays open for a retry, and the failure code and message go to
			// XxConnectSDK.
			@Override protected void onError(int ret, String msg) {
				XxConnectSDK.getInstance().setAuthenticationFail(ret, msg);
				ToastUtils.toastShow(AuthenticationDialog.this.mContext, msg);
			}

		});
	}

	/**
	 * Same flow as setFcm, with four checks in the order name, ID, phone, code, and the phone
	 * number and SMS code added to the "setFcmAndPhone" request.
	 */
	private void setFcmBindPhone() {
		if (TextUtils.isEmpty(xinxin_et_authentication.getText())) {
			ToastUtils.toastShow(mContext, xinxin_et_authentication.getHint().toString());
			return;
		}

		if (TextUtils.isEmpty(xinxin_et_input_id.getText())) {
			ToastUtils.toastShow(mContext, xinxin_et_input_id.getHint().toString());
			return;
		}

		if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
			ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
			return;
		}

		if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
			ToastUtils.toastShow(mContext, xinxin_et_input_code.getHint().toString());
			return;
		}

		LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_OK_REALNAME);
		String token;
		if (XxBaseInfo.gSessionObj == null) {
			token = XXSDK.getInstance().getUser().getToken();
		} else {
			token = XxBaseInfo.gSessionObj.getSessionid();
		}
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("setFcmAndPhone")
				.addParams("uname", XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, mContext)
				.addParams("phpsessid", token)
				.addParams("idcard", xinxin_et_input_id.getText().toString().trim())
				.addParams("truename", xinxin_et_authentication.getText().toString().trim())
				.addParams("mobile", xinxin_account_phone.getText().toString().trim())
				.addParams("code", xinxin_et_input_code.getText().toString().trim())
				.build().execute(new Callback<AuthenticationBean>(AuthenticationBean.class) {
			@Override
			protected void onNext(AuthenticationBean data) {
				if (XxBaseInfo.gSessionObj != null && data.getData() != null) {
					XxBaseInfo.gSessionObj.setFcm("1");
					XxBaseInfo.gSessionObj.setAdult(data.getData().getAdult());
					// Marks the phone as bound in both the session and the SDK user, so
					// isBindPhone is true for later dialogs.
					XxBaseInfo.gSessionObj.setBindPhone("1");
					XxBaseInfo.gSessionObj.setMobile(data.getData().getMobile());
					if (XXSDK.getInstance().getUser() != null) {
						XXSDK.getInstance().getUser().setBindPhone(1);
					}

					if (data.getData().getAdult() == 2) {
						LogReportUtils.getDefault().onReport("SDK_SESSION_START", null);
					}
				}
				AuthenticationEvent event = new AuthenticationEvent();
				EventBus.getDefault().post(event);

				XxConnectSDK.getInstance().setAuthenticationSucc(data.getData().getAdult(), data.getMsg());

				ToastUtils.toastShow(AuthenticationDialog.this.mContext, "认证成功");
				// The bind-phone result carries the server's ret and msg from the same response.
				XxConnectSDK.getInstance().setBindPhoneSucc(data.getRet(), data.getMsg());

				// A second event, so phone-binding listeners also see this success.
				BindPhoneEvent bindPhoneEvent = new BindPhoneEvent(true);
				EventBus.getDefault().post(bindPhoneEvent);
				AuthenticationDialog.this.dismiss();
			}

			@Override protected void onError(int ret, String msg) {
				XxConnectSDK.getInstance().setAuthenticationFail(ret, msg);
				ToastUtils.toastShow(AuthenticationDialog.this.mContext, msg);
			}

		});
	}

	
}
