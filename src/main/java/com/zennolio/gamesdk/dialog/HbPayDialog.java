/*
 * Shows a payment dialog for one order and carries it from choosing a method to a reported result.
 * The order comes from the fragment arguments or from XxConnectSDK. The pay button sends the order
 * to the native Alipay SDK, to a web pay page opened in XxWebReActivity, or to an on-screen QR
 * code when the needed app is missing. Every route ends in getOrderResult. It is triggered by
 * onActivityResult when the web page returns, by a PayResultEvent from EventBus, or by a timer
 * that polls while a QR code is shown. Outcomes go to XXSDK.onResult and, through setCheckout, to
 * LogReportUtils. The isQrPay and isPollEnd fields decide whether a failed query ends the flow.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.order.DisCount;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.callback.PayOptionCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.model.PayType;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.third.AliSdkPAYDecorator;
import com.zennolio.gamesdk.third.PayPlun;
import com.zennolio.gamesdk.third.XXPayCallback;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.QrUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayOptionCallback so that PayTipsDialog, which is built with this instance, can call
 * back with onDisMiss or onNotDismiss after the user answers the leave prompt.
 */
public class HbPayDialog extends BaseDialogFragment implements View.OnClickListener, PayOptionCallback {

    private LinearLayout xinxin_ll_wxpay;
    //支付宝
    private LinearLayout xinxin_ll_zfbpay;

    //支付类型
    private String payChannel = "";

    private TextView xinxin_tv_wx;

    private TextView xinxin_tv_zfb;

    private ImageView xinxin_iv_close_dia;

    private TextView xinxin_tv_service_name;

    private TextView xinxin_tv_game_name;

    private TextView xinxin_tv_price;

    private TextView xinxin_tv_game_hint;
    private LinearLayout xinxin_ll_notify;
    private TextView xinxin_tv_notify_paomadeng;
    // 判断二维码支付是否还在轮训
    private boolean isPollEnd;
    /**
     * Set true when a QR request starts and false if that request fails. While it is true and
     * isPollEnd is false, getOrderResult ignores query errors, so a poll tick that finds the order
     * unpaid does not fail the payment.
     */
    private boolean isQrPay;
    /**
     * 轮询计时器
     */
    CountDownTimer countDownTimer;

    /**
     * Read by every pay and query request for the order id and price. initView assigns it in both
     * branches, and getOrderResult refills it from XxConnectSDK if it is null.
     */
    private XXPayParams mPayParams;
    private RadioButton rbZfb;
    private RadioButton rbHb;
    private RadioButton rbWx;
    private Button btnPay;
    private LinearLayout ll_normal_pay;
    private LinearLayout ll_qr_pay;
    private TextView tv_qr_price;
    private TextView xinxin_tv_price_discount;
    private ImageView ivQr;
    private TextView tvQrText;
    /**
     * ALIPAY_SDK and ALIPAY_HB are passed to alipay to choose which server switch field is read:
     * pay_do for plain Alipay and hb_pay_do for the rb_hb option.
     */
    private static final String ALIPAY_SDK = "ALIPAY_SDK";
    private static final String ALIPAY_HB = "ALIPAY_HB";
    /**
     * Replaced by the "payPlatform" argument when a bundle is present, which gives null if that
     * key is absent. getQrCodePay compares with "4".equals, so null is handled. The value "4"
     * blocks the Alipay QR fallback.
     */
    private String payPlatform = "1";
    private ImageView xinxin_iv_pay_notify;
    /**
     * Frame animation for the notice icon. It is started only when the notice request returns
     * items and XxBaseInfo.gXinxinLogo is empty or "0".
     */
    private AnimationDrawable mFrameAnim;

    public String getLayoutId() {
        return "xinxin_dialog_pay_hb";
    }

    @SuppressLint("NewApi")
    public void initView(View view) {
        // Reset each time the dialog builds its view, so a value left over from an earlier payment
        // does not carry into this one.
        Constants.ISPAYCALLBACK=false;

        // Returning true consumes the key. A back press therefore opens the leave prompt instead
        // of cancelling the dialog, and the menu key is swallowed. Only ACTION_DOWN of back is
        // acted on, so one press opens one prompt.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    showPayTipsDialog();
                    flag = true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    flag = true;
                }
                return flag;
            }
        });


        // Arguments take precedence. Without a bundle the params come from XxConnectSDK and
        // payPlatform keeps its default "1".
        Bundle bundle = getArguments();
        if (bundle != null) {
            payPlatform = bundle.getString("payPlatform");
            mPayParams = (XXPayParams) bundle.getSerializable("payParams");
        } else {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        // Subscribes onEventMainThread to PayResultEvent. onDestroyView unregisters, so each
        // registration is paired with one view lifecycle.
        EventBus.getDefault().register(this);
        // Taps outside the dialog do not close it. It can only leave through the close icon, the
        // back prompt, or a pay outcome.
        getDialog().setCanceledOnTouchOutside(false);

        xinxin_ll_notify = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_notify"));
        // Kept hidden until setNotifyPaomadeng gets a response with at least one notice item.
        xinxin_ll_notify.setVisibility(View.GONE);
        xinxin_tv_notify_paomadeng = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_notify"));
        ll_normal_pay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_normal_pay"));
        ll_qr_pay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_qr_pay"));
        tv_qr_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_qr_price"));
        xinxin_iv_pay_notify = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_pay_notify"));
        // The drawable is looked up by name through XxUtils.addRInfo. The cast requires that
        // resource to be a frame animation.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_pay_notify_anim"));
        setNotifyPaomadeng();

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_service_name = (TextView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_tv_service_name"));
        xinxin_tv_service_name.setOnClickListener(this);

        xinxin_tv_game_name = (TextView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_tv_game_name"));

        xinxin_tv_price = (TextView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_tv_price"));

        xinxin_tv_game_hint = (TextView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_tv_game_hint"));
        btnPay = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_pay"));
        rbZfb = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "rb_zfb"));
        rbHb = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "rb_hb"));
        rbWx = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "rb_wx"));
        btnPay.setOnClickListener(this);

        if (mPayParams != null) {
            //金额
            xinxin_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
            //服务器
            xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】");
            //描述
            xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
            //角色名
            xinxin_tv_game_name.setText(mPayParams.getRoleName());
        }
        xinxin_tv_price_discount = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price_discount"));
        ivQr = view.findViewById(XxUtils.addRInfo("id", "iv_qr"));
        tvQrText = view.findViewById(XxUtils.addRInfo("id", "tv_qr_pay_text"));
        // With has_discount equal to 1, the label is shown and the price line is replaced by the
        // after-discount money text as given, without the "金额" prefix. Otherwise the label is
        // hidden and the full price stays.
        if (xinxin_tv_price_discount != null && mPayParams != null) {
            DisCount disCount = mPayParams.getDiscount();
            if (disCount != null && disCount.getHas_discount() == 1) {
                LogUtil.i("mPayParams.getExtension:" + mPayParams.getDiscount().toString());
                xinxin_tv_price_discount.setVisibility(View.VISIBLE);
                xinxin_tv_price_discount.setText(disCount.getDiscount_label());
                xinxin_tv_price.setText(disCount.getAfter_discount_money());
            } else {
                xinxin_tv_price_discount.setVisibility(View.GONE);
            }
        }

        // Sends the open report with event id "12" and the order number. mPayParams must be
        // non-null here, because getOrderID is called on it.
        reportPayOpen(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width to 80% of the shorter screen side, so orientation does not change it. A
        // 1920x1080 landscape screen gives (int)(1080*0.8) = 864 px, and a 1080x1920 portrait
        // screen also gives 864. The height wraps the content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

            }

        }
    }

    /**
     * 设置充值参数
     */
    public void setPayParams(XXPayParams XXPayParams) {
        // initView reassigns mPayParams in both of its branches, so a value set here before the
        // view is built is replaced. A value set afterwards is used by later pay and query
        // requests.
        this.mPayParams = XXPayParams;
    }


    private void setNotifyPaomadeng() {
        // Posts do=pmd with the username and session token. If getUser() returns null, the
        // NullPointerException is caught here and the notice bar stays hidden.
        try {
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("pmd")
                    .addParams("uname", "" + XXSDK.getInstance().getUser().getUsername())
                    .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                    .build().execute(new Callback<NoticeBean>(NoticeBean.class) {
                @Override
                protected void onError(int ret, String msg) {
                    LogUtil.e("Paomadeng error:" + msg);
                }

                @SuppressLint("NewApi")
                @Override
                protected void onNext(NoticeBean t) {

                    // Shows only the first notice title. Making the text view focusable and
                    // requesting focus is what lets a marquee-style TextView scroll.
                    if (t.getData().size() > 0) {
                        if (TextUtils.isEmpty(XxBaseInfo.gXinxinLogo)||"0".equals(XxBaseInfo.gXinxinLogo)) {
                            xinxin_iv_pay_notify.setBackground(mFrameAnim);
                            mFrameAnim.start();
                        }
                        xinxin_ll_notify.setVisibility(View.VISIBLE);
                        xinxin_tv_notify_paomadeng.setText(t.getData().get(0).getTitle());
                        xinxin_tv_notify_paomadeng.setFocusable(true);
                        xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                        xinxin_tv_notify_paomadeng.requestFocus();
                    } else {
                        xinxin_ll_notify.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dismiss() {
        // Clears the showing flag on an explicit dismiss. The pay-outcome paths use
        // dismissAllowingStateLoss instead, and onDestroyView clears the same flag for those.
        super.dismiss();
        Constants.XXPAYDIALOGSHOWING = false;
    }

    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Any click marks the pay dialog as showing, even a click on the close icon.
        Constants.XXPAYDIALOGSHOWING = true;
        if (v == xinxin_iv_close_dia) {
            //关闭支付页面  弹出引导框
            showPayTipsDialog();
        } else if (v == xinxin_ll_wxpay || (xinxin_tv_wx != null && v == xinxin_tv_wx)) {
            payChannel = "wx";
            weChatPay();
        } else if (v == xinxin_ll_zfbpay || (xinxin_tv_zfb != null && v == xinxin_tv_zfb)) {
            payChannel = "zfb";
            alipay(ALIPAY_SDK);
        } else if (v == btnPay) {
            //判断支付类型
            if (rbZfb.isChecked()) {
                LogUtil.i("支付宝支付");
                payChannel = "zfb";
                alipay(ALIPAY_SDK);
                reportPayType("roleo");
            } else if (rbHb.isChecked()) {
                LogUtil.i("花呗支付");
                payChannel = "zfb";
                alipay(ALIPAY_HB);
                reportPayType("roleo");
            } else if (rbWx.isChecked()) {
                LogUtil.i("微信支付");
                payChannel = "wx";
                weChatPay();
                reportPayType("rolet");
            }
        }
    }

    private void reportPayOpen(View view) {
        JSONObject paramsJsObj = new JSONObject();
        try {
            paramsJsObj.put("ornum", mPayParams.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addViewInflateFinishReport(view, paramsJsObj, true, "12");
    }

    /**
     * The pay type code ("roleo" or "rolet") goes under the "gameroleid" key, next to the order
     * number.
     */
    private void reportPayType(String reportPayType) {
        JSONObject paramsJsObj = new JSONObject();
        try {
            paramsJsObj.put("ornum", mPayParams.getOrderID());
            paramsJsObj.put("gameroleid", reportPayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport(ReportAction.SDK_ACTION_PURCHASE_TYPE, paramsJsObj);
    }

    private void weChatPay() {
        // Drops a click that IsFastClickUtils judges to be within 2000 ms of the previous one, so
        // one tap starts only one payment request.
        if (IsFastClickUtils.isFastDoubleClick(2000L)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        // Without the app package com.tencent.mm, the web page route is skipped and a WeChat QR
        // code is requested with op qr_htm.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            getQrCodePay("qr_htm");
            return;
        }
        webWxPay();
    }

    private void webWxPay() {
        // Posts op w_htm with the app, agent and site ids, the price, the user id and name (empty
        // strings if there is no user) and the order id. The returned data is a URL opened in
        // XxWebReActivity with request code 123. When that activity returns, onActivityResult
        // queries the order.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", "" + mPayParams.getPrice())
                .addParams("uri",
                        XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN",
                        XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID()).isShowprogressDia(true, getActivity()).build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {

                    @Override
                    protected void onNext(WebPayUrlBean info) {
                        Intent intent = new Intent(getActivity(), XxWebReActivity.class);
                        intent.putExtra("bg", "wei");
                        intent.putExtra("pay_url", info.getData());
                        startActivityForResult(intent, 123);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payFailDeal(msg);
                    }
                });
    }

    /**
     * @param op qr_ym：支付宝扫码；qr_htm：微信扫码
     */
    private void getQrCodePay(String op) {
        // On platform "4", an Alipay QR request stops with a toast and never starts, and isQrPay
        // is left unchanged.
        if ("4".equals(payPlatform) && op.equals("qr_ym")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
            return;
        }
        isQrPay = true;
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", op)
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", "" + mPayParams.getPrice())
                .addParams("uri",
                        XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN",
                        XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID()).isShowprogressDia(true, getActivity()).build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {

                    @Override
                    protected void onNext(WebPayUrlBean info) {
                        // An empty QR payload only shows a toast. The normal layout stays and no
                        // polling starts.
                        if (TextUtils.isEmpty(info.getData())) {
                            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
                        } else {
                            if (op.equals("qr_htm")) {
                                tvQrText.setText("使用微信扫一扫，快速支付");
                            } else {
                                tvQrText.setText("使用支付宝扫一扫，快速支付");
                            }
                            tv_qr_price.setText("金额：" + mPayParams.getPrice() + "元");
                            ll_qr_pay.setVisibility(View.VISIBLE);
                            ll_normal_pay.setVisibility(View.GONE);
                            // 生成二维码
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
                        isQrPay = false;
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
    }

    private void startPoll() {
        // Runs for 2*60*1000 = 120000 ms with a 5000 ms interval, so about 24 ticks, each a silent
        // query. onFinish sets isPollEnd before the last query, so a failure then goes to
        // payFailDeal. A successful query dismisses the dialog, and both onDestroyView and
        // onDestroy cancel the timer.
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
     * Maps PayPlun outcomes to dialog outcomes. A web-data result opens its intent with request
     * code 123. Success calls paySuccessDeal and then reports true. Cancel reports false, closes
     * the dialog and sends CODE_PAY_CANCEL. Both failure kinds go to payFailDeal.
     */
    private XXPayCallback makePayPlun() {
        return new XXPayCallback() {

            @Override
            public void payWebGetDataCallback(Intent intent) {
                // 页面跳转
                startActivityForResult(intent, 123);
            }

            @Override
            public void paySDKSuccess(String msg) {
                paySuccessDeal(msg);
                setCheckout(true);
            }

            @SuppressLint("NewApi")
            @Override
            public void paySDKCanecl(String msg) {
                setCheckout(false);
                dismissAllowingStateLoss();
                XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL, "pay cancel");
            }

            @Override
            public void paySDKFail(String msg) {
                payFailDeal(msg);
            }

            @Override
            public void payGetOrderInfoFailCallback(String msg) {
                payFailDeal(msg);

            }
        };
    }

    @SuppressLint("NewApi")
    private void payFailDeal(String msg) {
        setCheckout(false);
        XxLoadingDialog.cancelDialogForLoading();
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "pay fail");
        showPayFailTipsDialog();
        dismissAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void paySuccessDeal(String msg) {
        XxLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
        dismissAllowingStateLoss();
    }

    /*支付宝支付：非信心渠道直接加载网页支付；是则判断是否安装了支付宝，没安装显示二维码，否则按支付开关选择SDK支付或网页支付*/
    private void alipay(String payType) {
        if (IsFastClickUtils.isFastDoubleClick(2000L)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        // Channels for which isXinXin is false go straight to the web page. webAlipay still falls
        // back to a QR code if the Alipay app is missing.
        if (!isXinXin()) {
            webAlipay("w_ym");
            return;
        }
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
            return;
        }

        // Asks the server switch (do=ali_switch, json=1) which route to use. For ALIPAY_SDK,
        // pay_do "alipay_aop" uses the native SDK and "ali_wap" uses the web page w_ym. For
        // ALIPAY_HB, hb_pay_do "ym_hb_aop" calls hbPay and "ym_hb_wap" uses the web page hb_w_ym.
        // Any other value starts nothing.
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().P_CHANGE())
                .addDo("ali_switch")
                .isShowprogressDia(true, getActivity())
                .addParams("json", "1")
                .build().execute(new CallBackAdapter<PayType>(PayType.class) {
            @Override
            protected void onNext(PayType t) {
                XXPayCallback callback = makePayPlun();
                if (payType.equals(ALIPAY_SDK)) {
                    if (t.getPay_do().equals("alipay_aop")) {
                        PayPlun aliSdkPay = new AliSdkPAYDecorator(callback);
                        aliSdkPay.pay(getActivity(), mPayParams);
                    } else if (t.getPay_do().equals("ali_wap")) {
                        webAlipay("w_ym");
                    }
                } else {
                    if (t.getHb_pay_do().equals("ym_hb_aop")) {
                        PayPlun aliSdkPay = new AliSdkPAYDecorator(callback);
                        aliSdkPay.hbPay(getActivity(), mPayParams);
                    } else if (t.getHb_pay_do().equals("ym_hb_wap")) {
                        webAlipay("hb_w_ym");
                    }
                }

            }

            @Override
            protected void onError(int ret, String msg) {
                payFailDeal(msg);
            }
        });
    }

    private void webAlipay(String op) {
        // The app check is repeated here because the non-XinXin path reaches this method directly
        // without passing the check in alipay.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
            return;
        }

        // Always posts do=w_ym. Only op changes, w_ym or hb_w_ym. The returned URL opens in
        // XxWebReActivity tagged "alipay", and its return triggers the order query in
        // onActivityResult.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("w_ym")
                .addParams("op", op)
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", "" + mPayParams.getPrice())
                .addParams("uri",
                        XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN",
                        XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true, getActivity())
                .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
            @Override
            protected void onNext(WebPayUrlBean result) {
                Intent intent = new Intent(getActivity(), XxWebReActivity.class);
                intent.putExtra("bg", "alipay");
                intent.putExtra("pay_url", result.getData());
                startActivityForResult(intent, 123);
            }

            @Override
            protected void onError(int ret, String msg) {
                payFailDeal(msg);
            }
        });
    }

    /**
     * 支付结果回调通知
     */
    @SuppressLint("NewApi")
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        if (event.getPayCode() == 10) {
            XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
            ToastUtils.toastShow(getActivity(), "支付成功");
            setCheckout(true);
            dismissAllowingStateLoss();

        } else {
            // new Handler() binds to the calling thread's looper. That thread is the main thread
            // here, because EventBus delivers onEventMainThread on it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOrderResult(true);
                }
            }, 300);

        }
    }

    /**
     * 页面跳转回调通知
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores the request and result codes, so any activity this fragment started triggers a
        // query with the loading dialog when it returns. In the web flows isQrPay is false, so a
        // query error there ends as a failure.
        getOrderResult(true);
    }

    /**
     * 查询订单
     */
    private void getOrderResult(boolean isShowDialog) {
        if (isShowDialog) {
            XxLoadingDialog.showDialogForLoading(getActivity(), "支付结果查询中", true);
        }
        if (null == mPayParams) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        // The flag is MD5 of (MD5 of the current millis in decimal followed by key) followed by
        // key. For time 1000 it is MD5(MD5("1000"+key)+key). The key is also sent as its own
        // parameter.
        String key = "YOUR_PAY_QUERY_KEY";
        long time = System.currentTimeMillis();
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().BASE_PAY_URL())
                .addDo("Payquery")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("flag", MD5.getMD5String(MD5.getMD5String(time + key) + key))
                .addParams("key", key)
                .build().execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
            @Override
            protected void onNext(CommenHttpResult t) {
                // Any non-error response counts as paid. The server message is toasted and success
                // is reported. If bps is 1 and the user's bindPhone is not "1", a bind-phone
                // prompt opens on the current activity, so it outlives this dialog. Its right
                // button opens a forced bind and its left button does nothing.
                XxLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(getActivity(), t.getMsg());
                XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
                setCheckout(true);
                if (t.getBps() == 1&&XXSDK.getInstance().getUser() != null&&!"1".equals(XXSDK.getInstance().getUser().getBindPhone())) {
                    DialogManager.getDefault().showCommonDialog(
                            XXSDKContext.getCurrentActivity(),
                            "温馨提示",
                            XXSDKContext.getContext().getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")),
                            true,
                            false,
                            true,
                            new ClickCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    Bundle bundletemp = new Bundle();
                                    bundletemp.putBoolean("isForce", true);
                                    DialogManager.getDefault().showBindPhone(XXSDKContext.getCurrentActivity(), bundletemp);
                                }
                            });
                }
                dismissAllowingStateLoss();
            }

            @Override
            protected void onError(int ret, String msg) {
                // A query error ends as a failure when not in QR mode, or after the poll timer has
                // finished. During QR polling it is ignored, so the next tick can retry.
                if (isPollEnd || !isQrPay) {
                    LogUtil.e("Payquery ret:" + ret + ":" + msg);
                    payFailDeal(msg);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer stops ticks from querying and touching views after the view is
        // gone. The showing flag is cleared here as well, because the dismissAllowingStateLoss
        // paths skip the dismiss override.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Constants.XXPAYDIALOGSHOWING = false;
    }

    /**
     * Stamps the chosen payChannel onto the params before the pay report. payChannel is still ""
     * if the result arrives before any pay option was picked.
     */
    public void setCheckout(boolean is_success) {
        if (this.mPayParams == null) {
            LogUtil.e("mPayParams is null");
        } else {
            mPayParams.setPayChannel(payChannel);
            LogReportUtils.getDefault().onPayReport(mPayParams, is_success);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer again in case onDestroyView did not run first. The null check makes a
        // second cancel harmless.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showPayTipsDialog() {
        // Passes this dialog as the PayOptionCallback and passes the current params. The prompt is
        // added under the tag "PayTipsDialog" with commitAllowingStateLoss, so it can be shown
        // after state is saved.
        PayTipsDialog payTipDialog = new PayTipsDialog(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payParams", mPayParams);
        payTipDialog.setArguments(bundle);
        if (!payTipDialog.isAdded() && !payTipDialog.isVisible() && !payTipDialog.isRemoving() && payTipDialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(payTipDialog, "PayTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * 显示支付失败引导dialog
     */
    private void showPayFailTipsDialog() {
        PayFailTipsDialog payTipDialog = new PayFailTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payParams", mPayParams);
        payTipDialog.setArguments(bundle);
        // getFragmentManager can be null when payFailDeal runs after this fragment has been
        // detached. In that case no guide is shown.
        if (getFragmentManager() != null) {
            if (!payTipDialog.isAdded() && !payTipDialog.isVisible() && !payTipDialog.isRemoving() && payTipDialog.getTag() == null) {
                getFragmentManager().beginTransaction().add(payTipDialog, "PayFailTipsDialog").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDisMiss() {
        dismissAllowingStateLoss();
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL, "pay cancel");
    }

    @Override
    public void onNotDismiss() {
    }

    /**
     * 是否为信心sdk渠道
     */
    private boolean isXinXin() {
        // Caches the channel id in XxBaseInfo.gChannelId. It is read once from the manifest
        // metadata XINXIN_CHANNELID, where 0 (no value) becomes 67. The result is true for "1",
        // for "5005" when isYsdk is false, or when the metadata flag CHANNEL_SDK_USE_XINXIN is
        // true.
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            int channelId = XXHttpUtils.getIntFromMateData(XXSDKContext.getContext(), "XINXIN_CHANNELID");
            if (channelId == 0) {
                channelId = 67;
            }
            XxBaseInfo.gChannelId = Integer.toString(channelId);
        }
        return (XxBaseInfo.gChannelId.equals("1") ||
                (XxBaseInfo.gChannelId.equals("5005") && !XxBaseInfo.isYsdk) ||
                XXHttpUtils.getBooleanFromMateData(XXSDKContext.getContext(), "CHANNEL_SDK_USE_XINXIN"));
    }

}
