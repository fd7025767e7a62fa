/*
 * Shared constants: Handler message codes, key names for meta-data and preferences, file names,
 * payment endpoints and the saved login-info path, plus two mutable static flags. Most are
 * compile-time constants. ACCOUNT_DIR_PATH and ACCOUNT_FILE_PATH are computed once, when the class
 * is first initialized, from the logo setting, a manifest value and external storage as they stand
 * at that moment.
 */
package com.zennolio.gamesdk.utils;

import android.os.Environment;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class Constants {
	/**LeftFragment操作的Handler值*/
	public static final int HANDLER_ATTACHTOVIEW = 10001;
	public static final int HANDLER_RUNONBACKGROUND = 10002;
	public static final int HANDLER_POPSHOW_RIGHT = 10003;
	public static final int HANDLER_PERSONCENTER = 10004;
	public static final int HANDLER_MSG = 10005;
	public static final int HANDLER_MSGUPDATA = 10006;
	public static final int HANDLER_GIFT = 10007;
	public static final int HANDLER_DOWNLOAD = 10008;

	public static final int FRAGMENT_HOMEPAGE = 10009;
	public static final int FRAGMENT_MSG = 10010;
	public static final int FRAGMENT_GIFT = 10011;
	public static final int FRAGMENT_DOWNLOAD = 10012;
	public static final int HANDLER_GIFTPOP = 10013;
	public static final int HANDLER_AFTERGITGIFT = 10014;
	public static final int HANDLER_MSGUPDATAREFRESH = 10015;
	public static final int HANDLER_AFTERGETGIFTREFRESH = 10016;

	/**totalFragm操作的Handler值*/
	public static final int HANDLER_RUNONFOREGROUND = 10017;
	public static final int HANDLER_ATTACHLEAVEVIEW = 10018;
	public static final int HANDLER_POP_SHOW = 10020;
	public static final int HANDLER_FLOAT_SMALL = 10021;
	public static final int HANDLER_POSITION_RIGHT = 10022;

	/**Rightfragmnet操作的Handler值*/
	public static final int HANDLER_FLOAT_MOVE = 10023;
	public static final int HANDLER_POPDISMISS = 10024;
	public static final int HANDLER_POP_HINT = 10025;
	public static final int HANDLER_POSITION_LEFT = 10026;
	public static final int HANDLER_POPSHOW_LEFT = 10027;
	public static final int HANDLER_PHONE_ENTER = 10028;
	public static final int HANDLER_GETPHONE_VERIFICATIONCODE = 10029;//获取验证码
	public static final int HANDLER_PHONELOGIN = 10030;//手机登录
	public static final int HANDLER_GET_RANDOMACCOUNT = 10031;//获取随机账号
	/** 登陆成功的Handler值 */
	public static final int HANDLER_SUCCESS = 1;
	/** 登陆失败的Handler值 */
	public static final int HANDLER_NET_ERROR = -9999;
	/**
	 * Both failure codes are negative and HANDLER_SUCCESS is 1, so none of them collide with the
	 * five-digit UI codes.
	 */
	public static final int HANDLER_ERROR = -10000;
	/**
	 * 10000 sits just below the 10001–10033 block; across all groups each code appears once and
	 * only 10019 is unused, so a new code must avoid these values.
	 */
	public static final int HANDLER_FLOATPOSITION = 10000;

	public static final int REQUEST_SCREENSHORT = 10032;
	public static final int PAYRESULTEND = 10033; // 支付返回结束本页面

	/**
	 * These are lookup names only; changing one changes which configured or stored value is read.
	 */
	public static final String GAME_NAME = "xinxin_game_name";
	public static final String GAME_ID = "xinxin_game_id";
	public static final String GAME_KEY = "xinxin_game_key";
	public static final String GAME_COIN_NAME = "xinxin_coin_name";
	public static final String GAME_COIN_EXCHANGE_RATE = "xinxin_exchange_rate";
	public static final String GAME_RATE_ALIPAY = "xinxin_rate_alipay";
	public static final String GAME_RATE_JCARD = "xinxin_rate_jcard";
	public static final String GAME_RATE_SHENZHOUFU = "xinxin_rate_shenzhoufu";
	/**自定义通道id**/
	public static final String C_ID = "c_id";
	/**子渠道id**/
	public static final String S_ID = "s_id";
	/**来源id**/
	public static final String U_ID = "u_id";
	/** SharedPreferences记录登录信息的字段值*/
	public static final String XINXIN_INFO = "xinxin_info";
	public static final String XINXIN_ACCOUNT = "xinxin_account";
	public static final String XINXIN_PASSWORD = "xinxin_password";
	public static final String XINXIN_PHONE_BIND = "xinxin_phone_bind";
	public static final String XINXIN_CALLBACK = "xinxin_callback";
	public static final String XINXIN_ISSAVE = "xinxin_issave";
	public static final String XINXIN_RESETPASSWORD_ACCOUNT = "xinxin_resetpassword_account";
	public static final String XINXIN_IS_LOGIN_FIRST = "xinxin_islogin_first";
	public static final String YES = "yes";
	public static final String NO = "no";
	/**进入充值页面前选择的充值Button值**/
	public static final String XINXIN_PAY_PRICE = "xinxin_pay_price";
	public static final String XINXIN_IMAGE_LENGTH = "xinxin_image_length";
	/**是否切换账号**/
	public static final String XINXIN_IS_RESTART_SWITCH = "xinxin_is_restart_switch_account";
	/** 下载图片右滑一出按钮状态 **/
	public static final String XINXIN_LAST_POP_STUTE = "xinxin_last_pop_stute";
	/** lastpopstute是yes时，需要加载的图片路径 **/
	public static final String XINXIN_LAST_IMG_PATH = "xinxin_last_img_path";
	/**记住参数为false的checkbutton的checkbox的按钮状态**/
	public static final String XINXIN_CHECKBOX_STUTE_TEMP = "xinxin_checkbox_stute_temp";
	/** 代理后的渠道ID **/
	public static final String XINXIN_CHANNELID = "XINXIN_CHANNELID";
	/**个人中心最后一次点击的radiobutton**/
	public static final String XINXIN_PERSONCENTER_RADIOBUTTON_NUMBER = "xinxin_personcenter_radiobutton_number";
	/**
	 * Util.setActivateFlag appends the app id to FLAG to form a per-app key inside the
	 * ACTIVATE_XML preferences file.
	 */
	public static final String FLAG = "xinxinflag";
	public static final String FLAG_GDT = "xxflag";

	/**SharedPreferences文件名**/
	public static final String ACTIVATE_XML = "activate_xml";
	/**sdk的资源路径**/
	public static final String XINXIN_PATH = "/XinxinDownload/";

	public static final String DEVICE_ID = "device_id";

	/**日期记录次数临时用的**/
	public static final String XINXIN_RECHARGE_NUMBER = "xinxin_recharge_number";


	public static final String server_url = "https://msp.alipay.com/x.htm";
	public static final String return_url = "http://pay.gamevendor.example/api_v2/sdk/rsync_alipay.php";

	/**
	 * Chosen once at class initialization: the hx directory is used when the logo setting is
	 * "female" or "mori" or the XINXIN_ACCOUNT_PR meta-data is "hx", and the xinxin directory
	 * otherwise, both under external storage. Reading compile-time constants such as the Handler
	 * codes does not initialize the class, but reading these paths or the two mutable flags does.
	 * The logo setting and SDK context must therefore be ready before then, and later changes are
	 * never seen.
	 */
	public static final String ACCOUNT_DIR_PATH =
			!"female".equals(XxBaseInfo.gXinxinLogo) && !"mori".equals(XxBaseInfo.gXinxinLogo) && !"hx".equals(XXHttpUtils.getStringFromMateData(XXSDKContext.getContext(), "XINXIN_ACCOUNT_PR")) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinxin/logininfo" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/hx/logininfo";
	/**
	 * Example: in the default branch the file is <external
	 * storage>/xinxin/logininfo/logininfo.ini.
	 */
	public static final String ACCOUNT_FILE_PATH = Constants.ACCOUNT_DIR_PATH + "/logininfo.ini";

	/**是否弹出充值dialog（用于多线程）**/
	public static boolean XXPAYDIALOGSHOWING=false;
	/**是否进到支付充值页面（用于多线程）**/
	public static boolean ISPAYCALLBACK=false;

}
