/*
 * Runs a payment dialog for one order: it shows the order summary, any discount and a recharge
 * notice, then starts WeChat or Alipay payment in the way the device and server allow. There are
 * three routes: a server-issued web page opened in XxWebReActivity, the Alipay SDK through
 * ControlAllPay, or a QR code that is polled for about two minutes. Each route ends in
 * getOrderResult, which asks the server for the order state and then reports success or failure to
 * XXSDK and to LogReportUtils. The methods share mPayParams, payChannel, couponCode, ALIPAY_CODE,
 * isQrPay and isPollEnd. initView registers with EventBus so that pay-result and coupon events can
 * reach this dialog, and onDestroyView unregisters it and stops any polling.
 */
package com.zennolio.skin.redpacket;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.order.DisCount;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.PayFailTipsDialog;
import com.zennolio.gamesdk.dialog.PayTipsDialog;
import com.zennolio.gamesdk.dialog.callback.PayOptionCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AliPayParams;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.model.PayType;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.QrUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.ControlAllPay;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import com.zennolio.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views, and acts as the PayOptionCallback handed to PayTipsDialog
 * so that the close confirmation can end or keep this dialog.
 */
public class XxPayDialog_redpacket extends BaseDialogFragment implements View.OnClickListener, PayOptionCallback {

    /**
     * Intent extra key under which the server-returned payment URL is passed to XxWebReActivity.
     */
    private final String PAY_URL = "pay_url";
    private LinearLayout xinxin_ll_notify;
    private ImageView xinxin_iv_pay_notify;
    private TextView xinxin_tv_notify_paomadeng;
    private LinearLayout ll_coupon_redpacket;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_service_name, xinxin_tv_game_name, xinxin_tv_game_hint, xinxin_tv_price, xinxin_tv_price_discount;
    private TextView tv_coupon_price;
    private TextView xinxin_tv_old_price;
    private Button xinxin_ll_wxpay, xinxin_ll_zfbpay;
    /**
     * Filled from the fragment arguments in initView, or otherwise from setPayParams. Several
     * methods reload it from XxConnectSDK whenever it is still null.
     */
    private XXPayParams mPayParams;/*支付参数*/
    private String orderId;
    /**
     * orderPrice and orderId are copied in initView and are read only by webWxPay, as a fallback
     * when mPayParams stays null after reloading.
     */
    private float orderPrice;
    private AnimationDrawable mFrameAnim;
    /**
     * Set to "wx" or "zfb" by onClick. setCheckout stamps it onto mPayParams before every pay
     * report, so it is still empty if a report happens before either button is pressed.
     */
    private String payChannel = "";/*支付选项*/
    /**
     * The "payPlatform" argument replaces this default in initView. If the bundle lacks the key,
     * Bundle.getString gives null and neither pay button is hidden.
     */
    private String payPlatform = "1"; /*支付平台1:双支付，2：微信，3：支付宝*/

    private ImageView ivQr;
    private LinearLayout llPaySel;
    private TextView tvQrText;
    /**
     * Set as soon as a QR request starts and cleared only when that request fails. Together with
     * isPollEnd it decides whether a failed order query ends the payment.
     */
    private boolean isQrPay; /*是否是扫码支付*/
    /**
     * Empty until a PayCouponEvent arrives. It is sent as "cpc" with every web, SDK and QR pay
     * request.
     */
    private String couponCode = "";/*优惠券code*/
    /**
     * Holds the last code from PayResultEvent and goes back to -1 after a successful query. Codes
     * 10 and 33 change which reports payFailDeal and getOrderResult send.
     */
    private int ALIPAY_CODE = -1;

    /**
     * initView overwrites this value whenever arguments are present, so the setter only takes
     * effect on a dialog created without a bundle.
     */
    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }


    /**
     * Also overwritten in initView when arguments are present.
     */
    public void setPayParams(XXPayParams params) {
        this.mPayParams = params;
    }

    /**
     * False while QR polling runs and set true in onFinish, so only the final query of a QR
     * payment may fail the order.
     */
    private boolean isPollEnd;


    @Override
    public String getLayoutId() {
        return "redpacket_xinxin_pay_dialog";
    }

    /**
     * Builds the UI in a fixed order. Arguments are read first, because the button hiding, the
     * price texts and the discount all depend on payPlatform and mPayParams. The notice request is
     * fired asynchronously, and the open report is sent last.
     */
    @Override
    public void initView(View v) {
        Constants.ISPAYCALLBACK = false;

        // Back key-down opens the close confirmation instead of dismissing, and returning true
        // consumes it. Menu is also consumed, and every other key is left to the default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 弹出对话框，用户点击"是"，关闭对话框，及相应窗口,点击"否"让此对话框消失
                    showPayTipsDialog();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    result = true;
                }
                return result;
            }
        });
        // Arguments win over anything set earlier through setPayPlatform or setPayParams.
        Bundle data = getArguments();
        if (data != null) {
            payPlatform = data.getString("payPlatform");
            mPayParams = (XXPayParams)data.getSerializable("payParams");
        }
        // Without this registration neither onEventMainThread handler receives events. It is
        // paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        xinxin_ll_notify = (LinearLayout) v.findViewById(XxUtils.addRInfo("id","xinxin_ll_notify"));
        xinxin_ll_notify.setVisibility(View.INVISIBLE);
        xinxin_tv_notify_paomadeng = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_notify"));
        xinxin_iv_pay_notify = (ImageView) v.findViewById(XxUtils.addRInfo("id","xinxin_iv_pay_notify"));
        // This frame animation only starts once the notice request returns at least one item.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable","xinxin_pay_notify_anim"));

        setNotifyPaomadeng();
        ll_coupon_redpacket = (LinearLayout) v.findViewById(XxUtils.addRInfo("id","ll_coupon_redpacket"));
        // The coupon row shows only when COUPON_SWITCH() is 1. A QR payment hides it again later.
        if (DataUtil.getInstance().COUPON_SWITCH() == 1) {
            ll_coupon_redpacket.setVisibility(View.VISIBLE);
        } else {
            ll_coupon_redpacket.setVisibility(View.GONE);
        }
        xinxin_iv_close_dia = (ImageView) v.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_service_name = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_service_name"));
        xinxin_tv_service_name.setOnClickListener(this);
        xinxin_tv_game_name = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_game_name"));
        xinxin_tv_game_name.setVisibility(View.GONE);
        xinxin_tv_price = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_price"));
        xinxin_tv_game_hint = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_game_hint"));
        xinxin_ll_wxpay = (Button) v.findViewById(XxUtils.addRInfo("id","xinxin_ll_wxpay"));
        xinxin_ll_wxpay.setOnClickListener(this);
        xinxin_ll_zfbpay = (Button) v.findViewById(XxUtils.addRInfo("id","xinxin_ll_zfbpay"));
        xinxin_ll_zfbpay.setOnClickListener(this);
        xinxin_tv_old_price = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_old_price"));
        // The struck-through old price starts with the same text as the price and differs only
        // after a discount or coupon changes the price text.
        xinxin_tv_old_price.getPaint().setAntiAlias(true);   //抗锯齿
        xinxin_tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        tv_coupon_price = (TextView) v.findViewById(XxUtils.addRInfo("id","tv_coupon_price"));
        // This click listener opens the coupon web page. The chosen coupon comes back as a
        // PayCouponEvent.
        ll_coupon_redpacket = (LinearLayout) v.findViewById(XxUtils.addRInfo("id", "ll_coupon_redpacket"));
        ll_coupon_redpacket.setOnClickListener(this);

        // 当前场景只有微信支付
        if ("2".equals(payPlatform)) {
            xinxin_ll_zfbpay.setVisibility(View.GONE);
        }
        // 当时场景只有支付宝支付
        if ("3".equals(payPlatform)) {
            xinxin_ll_wxpay.setVisibility(View.GONE);
        }
        /*展示数据*/
        if (mPayParams != null) {
            orderPrice = mPayParams.getPrice();
            orderId = mPayParams.getOrderID();
            if (mPayParams.getShowObj() != null) {
                xinxin_tv_price.setText(mPayParams.getShowObj().getBody_block());
                xinxin_tv_old_price.setText(mPayParams.getShowObj().getBody_block());
                xinxin_tv_service_name.setText(mPayParams.getShowObj().getTitle_block());
                xinxin_tv_game_hint.setText(mPayParams.getShowObj().getDesc_block());
            } else {
                xinxin_tv_price.setText("" + mPayParams.getPrice());
                xinxin_tv_old_price.setText("" + mPayParams.getPrice());
                xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
                xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
                xinxin_tv_game_name.setVisibility(View.VISIBLE);
                xinxin_tv_game_name.setText(mPayParams.getRoleName());
            }

        }
        xinxin_tv_price_discount = (TextView) v.findViewById(XxUtils.addRInfo("id","xinxin_tv_price_discount"));

        ivQr = (ImageView) v.findViewById(XxUtils.addRInfo("id","iv_qr"));
        llPaySel = (LinearLayout) v.findViewById(XxUtils.addRInfo("id","ll_sel_pay"));
        tvQrText = (TextView) v.findViewById(XxUtils.addRInfo("id","tv_qr_pay_text"));
        /**折扣*/
        if (xinxin_tv_price_discount != null && mPayParams != null) {
            DisCount discount = mPayParams.getDiscount();
            if (discount != null && discount.getHas_discount() == 1) {
                xinxin_tv_price_discount.setVisibility(View.VISIBLE);
                xinxin_tv_price_discount.setText(discount.getDiscount_label());
                xinxin_tv_price.setText(discount.getAfter_discount_money());
            } else {
                xinxin_tv_price_discount.setVisibility(View.GONE);
            }
        }
        reportPayOpen(v);
    }

    /**
     * Sends the order id under "ornum" to the base class's inflate-finish report. A JSON error is
     * only printed and the report still goes out.
     */
    private void reportPayOpen(View v) {/*上报支付界面开启数据*/
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("ornum", mPayParams.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addViewInflateFinishReport(v, jsobj, true, "12");/*开启支付二级界面*/
    }

    /**
     * The type string is sent under the key "gameroleid". onClick passes "rolet" for WeChat and
     * "roleo" for Alipay.
     */
    private void reportPayType(String type) {

        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("ornum", mPayParams.getOrderID());
            jsobj.put("gameroleid", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport(ReportAction.SDK_ACTION_PURCHASE_TYPE, jsobj);
    }

    /**
     * Sizes the window on every start from the current display. Landscape uses half the width, for
     * example 1920 px becomes 960 px. Portrait uses 85 percent, for example 1080 px becomes 918
     * px. The height always wraps the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Replaces mPayParams with the pay params currently held by XxConnectSDK.
     */
    private void initData() {
        mPayParams = XxConnectSDK.getInstance().getPayParams();
    }

    /**
     * Requests the recharge notice ("pmd") with the user id and token. Each value is sent as an
     * empty string when there is no logged-in user.
     */
    private void setNotifyPaomadeng() {/*充值公告*/
        try {
            String userId = "";
            String token = "";
            if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty("" + XXSDK.getInstance().getUser().getUserID())) {
                userId = "" + XXSDK.getInstance().getUser().getUserID();
            }
            if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
                token = XXSDK.getInstance().getUser().getToken();
            }
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("pmd")
                    .addParams("uname", userId)
                    .addParams("phpsessid", token)
                    .build()
                    .execute(new Callback<NoticeBean>(NoticeBean.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                            Log.e("xinxin", "setNotifyPaomadeng onError： " + msg);
                        }

                        @Override
                        protected void onNext(NoticeBean t) {
                            // Only the first notice's title is shown, and the text view takes
                            // focus. An empty list leaves the notice row invisible.
                            if (t.getData().size() > 0) {
                                xinxin_iv_pay_notify.setBackground(mFrameAnim);
                                mFrameAnim.start();
                                xinxin_ll_notify.setVisibility(View.VISIBLE);
                                xinxin_tv_notify_paomadeng.setText(t.getData().get(0).getTitle());
                                xinxin_tv_notify_paomadeng.setFocusable(true);
                                xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                                xinxin_tv_notify_paomadeng.requestFocus();
                            } else {
                                xinxin_ll_notify.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.e("xinxin", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Clears the shared showing flag after the fragment dismisses, so other code reading
     * XXPAYDIALOGSHOWING sees the dialog as gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Constants.XXPAYDIALOGSHOWING = false;
    }

    /**
     * Any click marks the pay dialog as showing. The Alipay check and the coupon check form one
     * if/else chain, so the coupon branch is tested only when the click was not on the Alipay
     * button.
     */
    @Override
    public void onClick(View v) {
        Constants.XXPAYDIALOGSHOWING = true;
        if (v == xinxin_iv_close_dia) {
            showPayTipsDialog();
        }
        if (v == xinxin_ll_wxpay) {/*微信支付*/
            payChannel = "wx";
            weChatPay();
            reportPayType("rolet");
        }
        if (v == xinxin_ll_zfbpay) {/*支付宝支付*/
            payChannel = "zfb";
            // The ControlAllPay built here is handed to alipay, while the SDK route in aliSdkPay
            // builds its own instance.
            ControlAllPay payControl = new ControlAllPay(getActivity());
            alipay(payControl);
            reportPayType("roleo");
        } else if (v == ll_coupon_redpacket) {
            // The coupon web page is opened with the COUPON method, and the selected coupon
            // returns through onEventMainThread(PayCouponEvent).
            XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.COUPON);
        }
    }

    /**
     * A second click within 2000 ms is only logged. Without the WeChat app ("com.tencent.mm") the
     * QR route "qr_htm" is used, and otherwise the web route.
     */
    private void weChatPay() {
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            Log.e("xinxin", "多次点击，返回...................");
        } else {
            boolean isInstall = CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm");
            if (!isInstall) {
                getQrCodePay("qr_htm");/*扫码支付*/
            } else {
                webWxPay();
            }
        }
    }

    /**
     * Requests a WeChat web pay URL with op "w_htm". The sign is the MD5 of the app key followed
     * by the time in seconds. For example, at 1234 seconds "time" is "1234" and "sign" is the MD5
     * of the app key plus "1234".
     */
    private void webWxPay() {
        if (mPayParams == null) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        //first u must send message to app server to apply for request params of pay
        float orderTotal = mPayParams == null ? orderPrice : mPayParams.getPrice();
        String orderid = mPayParams == null ? orderId : mPayParams.getOrderID();
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
                .addParams("time", System.currentTimeMillis() / 1000 + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", orderTotal + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", orderid)
                .addParams("cpc", couponCode)
                .isShowprogressDia(true,getActivity())
                .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
            // Opens the server URL in XxWebReActivity with request code 123. Whatever that
            // activity returns, onActivityResult then queries the order with a loading dialog.
            @Override
            protected void onNext(WebPayUrlBean info) {
                /**
                 * 打开微信wap网页免签约支付
                 * web_pay
                 *
                 */
                Intent intent = new Intent(getActivity(),XxWebReActivity.class);
                intent.putExtra("bg","wei");
                intent.putExtra(PAY_URL,info.getData());
                startActivityForResult(intent,123);
            }

            @Override
            protected void onError(int ret, String msg) {
                /**
                 * 微信帮支付失败
                 * web_pay_fail
                 *
                 */
                payFailDeal(msg);
                Log.i("xinxin", "WebPlayJavaBean onError:" + msg);
            }
        });
    }

    /**
     * Common failure path for pay requests and for the last order query. It hides the loading
     * dialog and skips the failure report when ALIPAY_CODE is 33 or 10. It then shows a toast and
     * the fail dialog, tells XXSDK the payment failed and closes this dialog.
     * dismissAllowingStateLoss avoids the state-loss exception when this runs from an async
     * callback after the activity saved its state.
     */
    private void payFailDeal(String msg) {/*支付失败*/
        XxLoadingDialog.cancelDialogForLoading();
        if (ALIPAY_CODE != 33 && ALIPAY_CODE != 10)
            setCheckout(false);/*不是取消帮支付日志上报*/
        if (mContext != null) {
            ToastUtils.toastShow(mContext, msg);
        }
        showPayFailTipsDialog();
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "pay fail");
        dismissAllowingStateLoss();
    }

    /**
     * Debounced like weChatPay. When isXinXin() is false, it goes straight to the web route, which
     * checks for the Alipay app itself. When the app is missing, the QR route "qr_ym" is used.
     * Otherwise the server's "ali_switch" answer chooses between the SDK ("alipay_aop") and the
     * web page ("ali_wap"), and any other value starts no payment.
     */
    private void alipay(ControlAllPay payControl) {
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            Log.e("xinxin", "多次点击，返回...................");
        } else {
            if (mPayParams == null) {
                mPayParams = XxConnectSDK.getInstance().getPayParams();
            }
            if (!XxConnectSDK.getInstance().isXinXin()) {
                webAlipay();
            } else if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                getQrCodePay("qr_ym");
            } else {
                XxHttpUtils.getInstance().post().url(BaseService.getInstance().P_CHANGE())
                        .addDo("ali_switch")/*获取支付宝支付状态信息*/
                        .isShowprogressDia(true, getActivity())
                        .addParams("json", "1")
                        .build()
                        .execute(new CallBackAdapter<PayType>(PayType.class) {
                            @Override
                            protected void onNext(PayType t) {
                                Log.i("xinxin", "支付宝支付方式：" + t.getPay_do());
                                if (t.getPay_do().equals("alipay_aop")) {
                                    aliSdkPay();/*支付宝sdk支付*/
                                } else if (t.getPay_do().equals("ali_wap")) {
                                    webAlipay();/*支付宝wap支付*/
                                }
                            }

                            @Override
                            protected void onError(int ret, String msg) {
                                payFailDeal(msg);
                            }
                        });
            }
        }
    }

    /**
     * The app check is repeated here because alipay reaches this method on the non-isXinXin path
     * without checking first. The request uses op "w_ym" and the same time and sign scheme as
     * webWxPay, but reads mPayParams directly with no fallback.
     */
    private void webAlipay() {/*支付宝wap支付*/
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
        } else {
            XxHttpUtils.getInstance().postBASE_PAY_URL()
                    .addParams("op", "w_ym")
                    .addParams("time", System.currentTimeMillis() / 1000 + "")
                    .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                    .addParams("os", "android")
                    .addParams("gmi", XxBaseInfo.gAppId)
                    .addParams("sti", "")
                    .addParams("oiM", mPayParams.getPrice() + "")
                    .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                    .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                    .addParams("oi", mPayParams.getOrderID())
                    .addParams("cpc", couponCode)/*优惠券编号*/
                    .isShowprogressDia(true,getActivity())
                    .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                @Override
                protected void onNext(WebPayUrlBean result) {
                    /**
                     * 打开网页免签约支付
                     * web_pay
                     *
                     */
                    Log.i("xinxin", "WebPlayJavaBean");
                    Intent intent = new Intent(getActivity(),XxWebReActivity.class);
                    intent.putExtra("bg","alipay");
                    intent.putExtra(PAY_URL,result.getData());
                    startActivityForResult(intent,123);
                }

                @Override
                protected void onError(int ret, String msg) {
                    Log.i("xinxin", "WebPlayJavaBean onError");
                    /**
                     * 支付宝帮支付失败
                     * web_pay_fail
                     *
                     */
                    payFailDeal(msg);
                }
            });
        }
    }

    /**
     * Fetches Alipay SDK order data with do "alipay_aop" and hands it to ControlAllPay together
     * with the order id. The outcome is not handled here, because pay codes reach this dialog
     * through onEventMainThread(PayResultEvent).
     */
    private void aliSdkPay() {
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("alipay_aop")
                .addParams("time", System.currentTimeMillis() / 1000 + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc", couponCode)/*优惠券编号*/
                .isShowprogressDia(true,getActivity())
                .build().execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
            @Override
            protected void onNext(AliPayParams t) {
                XxLoadingDialog.cancelDialogForLoading();
                ControlAllPay payControl = new ControlAllPay(getActivity());
                payControl.alipay(t.getData(), mPayParams.getOrderID());
            }

            @Override
            protected void onError(int ret, String msg) {
                /**
                 * 支付宝SDK支付失败
                 * sdk_pay_fail
                 *
                 */
                payFailDeal(msg);
            }
        });
    }

    /**
     * With payPlatform "4", an Alipay QR request only shows a "no Alipay installed" toast.
     * Otherwise the request carries agent and site ids from CommonFunctionUtils instead of time
     * and sign. isQrPay is set before the response, so it stays true even if the returned data is
     * empty.
     */
    private void getQrCodePay(final String op) {/*获取二维码*/
        if ("4".equals(payPlatform) && op.equals("qr_ym")) {/*支付宝未安装*/
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
        } else {
            isQrPay = true;/*当前为二维码支付方式*/
            XxHttpUtils.getInstance().postBASE_PAY_URL()
                    .addParams("op", op)
                    .addParams("gmi", XxBaseInfo.gAppId)
                    .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                    .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                    .addParams("oiM", mPayParams.getPrice() + "")
                    .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                    .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                    .addParams("oi", mPayParams.getOrderID())
                    .addParams("cpc", couponCode)/*优惠券编号*/
                    .isShowprogressDia(true,getActivity())
                    .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                @Override
                protected void onNext(WebPayUrlBean info) {
                    if (TextUtils.isEmpty(info.getData())) {
                        ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
                    } else {
                        // On success the instruction text is chosen by op, the QR image replaces
                        // the pay buttons and the coupon row is hidden. A 300 px QR bitmap is
                        // built from the returned data, and polling starts only if that bitmap
                        // could be created.
                        if (op.equals("qr_htm")) {
                            tvQrText.setText("使用微信扫一扫，快速支付");
                        } else {
                            tvQrText.setText("使用支付宝扫一扫，快速支付");
                        }
                        tvQrText.setVisibility(View.VISIBLE);
                        ivQr.setVisibility(View.VISIBLE);
                        llPaySel.setVisibility(View.GONE);
                        ll_coupon_redpacket.setVisibility(View.GONE);
                        Bitmap qrBit = QrUtils.createQRImage(info.getData(), 300);
                        if (qrBit != null) {
                            ivQr.setImageBitmap(qrBit);
                            isPollEnd = false;
                            startPoll();
                        }
                    }
                }

                @Override
                protected void onError(int ret, String msg) {
                    // Clearing the flag makes any later query error go straight to payFailDeal.
                    isQrPay = false;/*二维码支付方式出错*/
                    ToastUtils.toastShow(getActivity(), msg);
                }
            });

        }
    }

    /**
     * Held so that onDestroyView and onDestroy can stop polling once the dialog goes away.
     */
    CountDownTimer countDownTimer;
    /**
     * CountDownTimer ticks about every 5 seconds over 120000 ms, about 24 silent queries, and then
     * runs onFinish. Errors during ticks are ignored because isPollEnd is false. onFinish sets it
     * before the final query, so only a failure of that last query fails the payment. A successful
     * query dismisses the dialog, and onDestroyView then cancels the timer.
     */
    private void startPoll() {/*查询支付结果最多查询2分钟*/
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Stores the pay code, and code 10 sends the success report at once. getOrderResult then skips
     * its own success report, and payFailDeal skips the failure report. The query runs 300 ms
     * later with a loading dialog, on the main thread's Handler.
     */
    public void onEventMainThread(PayResultEvent event) {/*订阅支付结果*/
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        ALIPAY_CODE = event.getPayCode();
        if (event.getPayCode() == 10) {
            setCheckout(true);/*成功支付日志上报*/
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderResult(true);
            }
        }, 300);
    }

    /**
     * The new price is computed from the full price, not from after_discount_money. For example,
     * 30.0 with a coupon of 5 shows 25.0. The coupon code is stored so the next pay request sends
     * it as "cpc".
     */
    public void onEventMainThread(PayCouponEvent event) {/*有优惠券时*/
        if (event != null) {
            xinxin_tv_old_price.setVisibility(View.VISIBLE);
            xinxin_tv_price.setText(""+(mPayParams.getPrice()-event.getPrice()));
            tv_coupon_price.setText("-"+event.getPrice());
            couponCode = event.getCode();
        }
    }

    /**
     * The request and result codes are ignored, so any return from the payment page triggers a
     * query with a loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("xinxin", "onActivityResult resultCode ==" + resultCode + "data =" + data);
        getOrderResult(true);
    }

    /**
     * Queries "Payquery" for the current order. currentTime is read once so that "time" and "sign"
     * match. Nothing is sent when no order id can be found.
     */
    private void getOrderResult(boolean isShowProDia) {
        if (mContext != null && isShowProDia) {
            XxLoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        if (mPayParams == null) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        if (mPayParams != null && mPayParams.getOrderID() != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            XxHttpUtils.getInstance()
                    .post()
                    .url(BaseService.getInstance().BASE_PAY_URL())
                    .addParams("op", "Payquery")
                    .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + currentTime))
                    .addParams("time", currentTime + "")
                    .addParams("os", "android")
                    .addParams("gmi", XxBaseInfo.gAppId)
                    .addParams("oi", mPayParams.getOrderID())
                    .build()
                    .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                        // Any onNext is treated as a paid order. It shows the server message,
                        // reports success unless code 10 already did, resets ALIPAY_CODE and
                        // closes the dialog.
                        @Override
                        protected void onNext(CommenHttpResult t) {
                            XxLoadingDialog.cancelDialogForLoading();
                            if (mContext != null) {
                                ToastUtils.toastShow(mContext, t.getMsg());
                            }
                            XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
                            if (ALIPAY_CODE != 10)
                                setCheckout(true);/*支付成功上报*/
                            ALIPAY_CODE = -1;
                            // When the server sets bps to 1 and the user's bindPhone is not "1", a
                            // prompt is shown. Its right button opens forced phone binding, and
                            // its left button does nothing.
                            if (t.getBps() == 1) {
                                if (XXSDK.getInstance().getUser() != null && !"1".equals(XXSDK.getInstance().getUser().getBindPhone())) {
                                    DialogManager.getDefault().showCommonDialog(XXSDKContext.getCurrentActivity(), "温馨提示", XXSDKContext.getContext().getString(XxUtils.addRInfo("string","xinxin_bind_phone_hint")), true, false, true, new ClickCallback() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isForce", true);//是否强制绑定手机号
                                            DialogManager.getDefault().showBindPhone(XXSDKContext.getCurrentActivity(), bundle);
                                        }
                                    });
                                }
                            }

                            dismiss();/*支付成功关闭支付主界面*/
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            // During QR polling before the end, a failed query is ignored so the
                            // next tick can retry. In every other case it ends in payFailDeal.
                            if (isPollEnd || !isQrPay)
                                payFailDeal(msg);/*扫码支付不在查询成功后关闭，直到支付轮询结束*/
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);/*解除订阅*/
        Constants.XXPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 上报支付信息*/
    public void setCheckout(boolean is_success) {
        // Reloads mPayParams when it is null, stamps the chosen payChannel onto it, and sends the
        // pay report with the given success flag.
        Log.i("xinxin", "setCheckout is " + is_success);
        if (mPayParams == null) {
            Log.e("xinxin", "mPayParams is null");
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        mPayParams.setPayChannel(payChannel);
        LogReportUtils.getDefault().onPayReport(mPayParams, is_success);
    }

    /**
     * Passes this dialog as the callback and the current params to the confirmation. Nothing is
     * shown when the fragment has no FragmentManager.
     */
    private void showPayTipsDialog() {/*点击关闭支付*/
        PayTipsDialog payTipDialog = new PayTipsDialog(this);
        Bundle args = new Bundle();
        args.putSerializable("payParams", mPayParams);
        payTipDialog.setArguments(args);
        if (getFragmentManager() != null) {
            payTipDialog.show(getFragmentManager(), "PayTipsDialog");
        }
    }

    /**
     * Added through a transaction with commitAllowingStateLoss, because this runs from async
     * failures that may arrive after the activity has saved its state. It is queued before
     * payFailDeal dismisses this dialog.
     */
    private void showPayFailTipsDialog() {/*支付失败弹框*/
        PayFailTipsDialog payTipDialog = new PayFailTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable("payParams", mPayParams);
        payTipDialog.setArguments(args);

        if (getFragmentManager() != null && !payTipDialog.isAdded() && !payTipDialog.isVisible() && !payTipDialog.isRemoving() && payTipDialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(payTipDialog, "PayFailTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * 关闭回调
     */
    @Override
    public void onDisMiss() {
        /**
         * 点击关闭(33)
         * web_pay_cancel
         *
         */
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL, "pay cancel");
        // This close path tells XXSDK the payment was cancelled, then dismisses without the
        // state-loss check.
        dismissAllowingStateLoss();
    }

    @Override
    public void onNotDismiss() {

    }
}
