/*
 * Central SDK control, kept as a single lazily created instance. inital loads the app id, key,
 * channel, flags and skin from manifest meta-data into static fields of XxBaseInfo and clears the
 * session, so it should run first. Login state is read from XxBaseInfo.gSessionObj, and login
 * itself is handed to LoginControl; registerSuccess reuses the same auto-login path. pay opens a
 * payment dialog chosen by the skin and a data switch, and hands it the order through a Bundle.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.HbPayDialog;
import com.zennolio.gamesdk.dialog.PayDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.skin.redpacket.XxPayDialog_redpacket;

@SuppressWarnings("deprecation")
public class ControlCenter {
	
	private static final String TAG = "XxControlCenter";
	private static ControlCenter instance;
	private Activity mActivity;
	/**
	 * Starts true and is read and written only through the two accessors below.
	 */
	private boolean isContinue = true;
	
	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * The object is created on the first call, and later calls return that same object.
	 */
	public static ControlCenter getInstance() {
		if (instance == null) {
			instance = new ControlCenter();
		}
		return instance;
	}

	/**
	 * 获取登入状态
	 */
	public boolean isLogin(Context context) {
		// Login is judged only by a non-empty uid. A null session or an empty uid both mean logged
		// out, and the context argument is not used.
		String account = XxBaseInfo.gSessionObj == null ? null : XxBaseInfo.gSessionObj.getUid();
		if (TextUtils.isEmpty(account)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取登入账号，用户名
	 */
	public String getAccount(Context context) {
		// Returns the user name, or null when there is no session.
		String account = XxBaseInfo.gSessionObj == null ? null : XxBaseInfo.gSessionObj.getUname();
		return account;
	}

	/**
	 * 弹出支付页面
	 */
	public void pay(final Context context, String payParams, XXPayParams params) {
		// Without params no dialog opens; the user gets a toast asking to place the order again.
		if (params == null) {
			ToastUtils.toastShow(context, "获取订单参数失败，请重新下单");
		} else {
			// The "redpacket" skin, set in inital from meta-data, has its own dialog class; every
			// other skin goes through the switch below.
			if ("redpacket".equals(XxBaseInfo.gXinxinLogo)) {//红包皮肤
				XxPayDialog_redpacket xxPayDialog = new XxPayDialog_redpacket();
				Bundle bundle = new Bundle();
				bundle.putSerializable("payParams", params);
				bundle.putString("payPlatform", payParams);
				xxPayDialog.setArguments(bundle);
				// For a dialog created just above, all three checks are false, so it is added
				// under a tag. The cast requires context to be an Activity.
				if ((!(xxPayDialog.isAdded())) && (!(xxPayDialog.isVisible())) && (!(xxPayDialog.isRemoving()))) {
					((Activity) context).getFragmentManager()
							.beginTransaction()
							.add(xxPayDialog, "XxPayDialog")
							.commitAllowingStateLoss();
				} else {
					((Activity) context).getFragmentManager()
							.beginTransaction()
							.show(xxPayDialog)
							.commitAllowingStateLoss();
				}
			}else {
				DialogFragment payDialog;
				// ALIHB_SWITCH equal to 1 picks HbPayDialog; any other value picks PayDialog.
				if (DataUtil.getInstance().ALIHB_SWITCH() == 1) {
					payDialog = new HbPayDialog();
				} else {
					payDialog = new PayDialog();
				}
				// Both dialog kinds get the order as a Serializable under "payParams" and the
				// platform text under "payPlatform".
				Bundle bundle = new Bundle();
				bundle.putSerializable("payParams", params);
				bundle.putString("payPlatform", payParams);
				payDialog.setArguments(bundle);
				// commitAllowingStateLoss lets the transaction run even after the Activity has
				// saved its state, and the change may then be lost on restore.
				if ((!(payDialog.isAdded())) && (!(payDialog.isVisible())) && (!(payDialog.isRemoving()))) {
					((Activity) context).getFragmentManager()
							.beginTransaction()
							.add(payDialog, "xxPayDialog")
							.commitAllowingStateLoss();
				} else {
					((Activity) context).getFragmentManager()
							.beginTransaction()
							.show(payDialog)
							.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * 初始化sdk
	 */
	public void inital(Context context) {
		// The game id is read as an int and then turned into text. A failed lookup therefore
		// stores "1000", and a missing key stores "0", which the check below counts as empty.
		XxBaseInfo.gAppId = ""
				+ XXHttpUtils.getIntFromMateData(context, "XINXIN_GAME_ID");
		XxBaseInfo.gAppKey = XXHttpUtils.getStringFromMateData(context,
				"XINXIN_APP_KEY");
				
		// The toast only warns; the remaining fields are still loaded after it.
		if (TextUtils.isEmpty(XxBaseInfo.gAppId) || "0".equals(XxBaseInfo.gAppId)
				|| TextUtils.isEmpty(XxBaseInfo.gAppKey)) {
			ToastUtils.toastShow(context, "appid或appkey参数为空，请检查!");
		}

		// 未配置渠道号时默认为67
		XxBaseInfo.gChannelId = ""
				+ (XXHttpUtils.getIntFromMateData(context, "XINXIN_CHANNELID") == 0 ? 67
						: XXHttpUtils.getIntFromMateData(context,
								"XINXIN_CHANNELID")) + "";
		// This clears any previous session. Methods that read gSessionObj, such as isLogin and
		// getAccount, then report no login until a login sets it again.
		XxBaseInfo.gSessionObj = null;
		// Both flags default to false when the key is absent.
		XxBaseInfo.isYsdk = XXHttpUtils.getBooleanFromMateData(context, "XINXIN_ISYSDK");
		XxBaseInfo.SDK_ENTER_BY_URL = XXHttpUtils.getBooleanFromMateData(context,
				"XINXIN_SDK_URL");
		// 皮肤，未配置时保持默认 "xinxin"
		String logo = XXHttpUtils.getStringFromMateData(context, XXCode.XINXIN_LOGO);
		// A failed lookup returns "1000", which is not empty and so replaces the skin name.
		if (!TextUtils.isEmpty(logo)) {
			XxBaseInfo.gXinxinLogo = logo;
		}
	}

	/**
	 * 自动登录
	 */
	public void autoLogin(Context context, String username, String password,
			String concode, boolean isUserSwitchLogin) {

		// All arguments are passed unchanged to LoginControl.
		LoginControl.getInstance().startAutoLogin(context, username, password,
				concode, isUserSwitchLogin);

	}

	public String getSessionId(Context context) {
		// A token is returned only when the session uid is set and XXSDK also holds a user;
		// otherwise the result is null.
		if (isLogin(context)) {
			if (XXSDK.getInstance().getUser()!=null){
				return XXSDK.getInstance().getUser().getToken();
			}
		}
		return null;
	}

	public String getUserID() {
		if (XXSDK.getInstance().getUser()!=null){
			// The id is read from gSessionObj, not from the XXSDK user checked on the line above.
			return XxBaseInfo.gSessionObj.getUid()+"";
		}
		return null;
	}

	/**
	 * 版本号
	 */
	public String getVersion() {
		// Returns whatever XxBaseInfo.gVersion holds; nothing in this class sets it.
		return XxBaseInfo.gVersion;
	}

	public void registerSuccess(Context context, String username,
			String password, String concode, boolean isUserSwitchLogin) {
		// After registering, the new credentials go through the same auto-login path.
		autoLogin(context, username, password, concode, isUserSwitchLogin);
	}

}
