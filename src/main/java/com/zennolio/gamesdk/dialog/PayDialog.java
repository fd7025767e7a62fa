/*
 * A payment dialog fragment that takes an order, shows its price, and lets the user pay by WeChat
 * or Alipay. initView loads the order, either from the fragment arguments or from XxConnectSDK,
 * and fills the price, discount and coupon views. Each channel asks the pay server for data and
 * then does one of three things: opens XxWebReActivity with request code 123, starts the Alipay
 * SDK, or draws a QR code and polls the server. Web results, EventBus PayResultEvent posts and
 * poll ticks all end in getOrderResult. Success reports to XXSDK and dismisses the dialog;
 * failures go through payFailDeal. The flows share mPayParams, payChannel, couponCode, isQrPay and
 * isPollEnd.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zennolio.gamesdk.net.model.AliPayParams;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.model.PayType;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.third.XXPayCallback;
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
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import com.zennolio.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayOptionCallback so the exit-confirmation dialog, which is built with this instance,
 * can reach onDisMiss and onNotDismiss.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener, PayOptionCallback {
    private LinearLayout ll_normal_pay;
    private LinearLayout ll_qr_pay;
    private ImageView ivQr;
    private AnimationDrawable mFrameAnim;
    private TextView tv_qr_price;
    private TextView tvQrText;
/**
 * Set to true before a QR request is sent and back to false if that request fails. While it is
 * true, getOrderResult ignores query errors until polling ends.
 */
private boolean isQrPay;
    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay";
    }

    /**
     * Holds "wx" or "zfb" from the last pay click. setCheckout copies it into mPayParams before
     * the pay report, so a report sent before any click carries an empty channel.
     */
    private String payChannel = "";
    /**
     * Defaults to "1" and is replaced from the arguments. "2" hides the Alipay row, "3" hides the
     * WeChat row, and "4" blocks the Alipay QR fallback. Any other value, including null from a
     * missing key, leaves both rows visible.
     */
    private String  payPlatform = "1";
    private LinearLayout ll_coupon;
    private TextView tv_coupon_price, xinxin_tv_old_price;
    /**
     * Empty until a PayCouponEvent arrives. It is sent as "cpc" on every pay-URL request, so a
     * chosen coupon applies to whichever channel is picked afterwards.
     */
    private String couponCode = "";
    CountDownTimer countDownTimer;
    /**
     * Set to false when a QR poll starts and to true on its final tick. Only the query made after
     * that final tick can turn an error into a failure.
     */
    private boolean isPollEnd;
    @SuppressLint("NewApi")
    @Override
    public void initView(View view) {
        Constants.ISPAYCALLBACK=false;
        // Only the back key's ACTION_DOWN opens the exit confirmation. Its ACTION_UP falls through
        // to false, while the menu key is consumed for every action.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //退出支付
                    showPayTipsDialog();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }

                return false;
            }
        });


        // Arguments take priority. With no arguments, payPlatform keeps "1" and the order comes
        // from the XxConnectSDK singleton.
        Bundle bundle = getArguments();
        if (bundle != null) {
            payPlatform = bundle.getString("payPlatform");
            mPayParams = (XXPayParams) bundle.getSerializable("payParams");
        } else {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        // Required for both onEventMainThread handlers to receive posts. It is paired with the
        // unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);



        xinxin_ll_notify = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","xinxin_ll_notify"));
        // Stays INVISIBLE, which keeps its layout space, until setNotifyPaomadeng gets a response
        // with at least one item.
        xinxin_ll_notify.setVisibility(View.INVISIBLE);
        xinxin_tv_notify_paomadeng = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_notify"));
        ll_normal_pay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","ll_normal_pay"));
        ll_qr_pay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","ll_qr_pay"));
        tv_qr_price = (TextView) view.findViewById(XxUtils.addRInfo("id","tv_qr_price"));

        xinxin_iv_pay_notify = (ImageView) view.findViewById(XxUtils.addRInfo("id","xinxin_iv_pay_notify"));
        // The frame animation is loaded here but only started in the notice callback, and only
        // when the logo flag is empty or "0".
        mFrameAnim = (AnimationDrawable)this.getResources().getDrawable(XxUtils.addRInfo("drawable","xinxin_pay_notify_anim"));
        setNotifyPaomadeng();

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_service_name = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_service_name"));
        xinxin_tv_service_name.setOnClickListener(this);
        xinxin_tv_game_name = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_game_name"));
        xinxin_tv_game_name.setVisibility(View.GONE);

        xinxin_tv_price = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_price"));
        xinxin_tv_game_hint = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_game_hint"));

        xinxin_ll_wxpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","xinxin_ll_wxpay"));
        xinxin_ll_wxpay.setOnClickListener(this);

        xinxin_ll_zfbpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","xinxin_ll_zfbpay"));
        xinxin_ll_zfbpay.setOnClickListener(this);

        if ("2".equals(payPlatform)) {
            xinxin_ll_zfbpay.setVisibility(View.GONE);
        }

        if ("3".equals(payPlatform)) {
            xinxin_ll_wxpay.setVisibility(View.GONE);
        }

        // For the "female" logo, two extra text labels act as alternate WeChat and Alipay buttons.
        // They are looked up only in this branch, which is why onClick null-checks them.
        if (mPayParams != null) {
            if ("female".equals(XxBaseInfo.gXinxinLogo) ) {
                xinxin_tv_wx = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_wx"));
                xinxin_tv_zfb = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_zfb"));
                xinxin_tv_wx.setOnClickListener(this);
                xinxin_tv_zfb.setOnClickListener(this);

            }
            // 动态控制的显示数据
            if (mPayParams.getShowObj() != null) {
                xinxin_tv_price.setText(mPayParams.getShowObj().getBody_block());
                tv_qr_price.setText(mPayParams.getShowObj().getBody_block());
                xinxin_tv_service_name.setText(mPayParams.getShowObj().getTitle_block());
               xinxin_tv_game_hint.setText(mPayParams.getShowObj().getDesc_block());

            } else {
                // Without display blocks, the price is shown followed by the yuan character, the
                // server name is wrapped in corner brackets, and the role name view is made
                // visible.
                xinxin_tv_price.setText(mPayParams.getPrice() + "元");
                tv_qr_price.setText("金额："+mPayParams.getPrice() + "元");
                xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】");
                xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
                xinxin_tv_game_name.setVisibility(View.VISIBLE);
                xinxin_tv_game_name.setText(mPayParams.getRoleName());

            }
        }

        xinxin_tv_price_discount = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_price_discount"));
        ivQr = (ImageView) view.findViewById(XxUtils.addRInfo("id","iv_qr"));
        tvQrText = (TextView) view.findViewById(XxUtils.addRInfo("id","tv_qr_pay_text"));

        //当有折扣时，显示折扣
        if (xinxin_tv_price_discount != null && mPayParams != null) {
            DisCount disCount = mPayParams.getDiscount();
            if (disCount != null && disCount.getHas_discount() == 1) {
                LogUtil.i("mPayParams.getExtension:" + mPayParams.getDiscount().toString());
                xinxin_tv_price_discount.setVisibility(View.VISIBLE);
                xinxin_tv_price_discount.setText(disCount.getDiscount_label());
                //折扣价
                xinxin_tv_price.setText(disCount.getAfter_discount_money());
            } else {
                xinxin_tv_price_discount.setVisibility(View.GONE);
            }
        }

        // 优惠券
        if ("xinxin".equals(XxBaseInfo.gXinxinLogo)) {
            if (DataUtil.getInstance().COUPON_SWITCH() == 1) {
                ll_coupon = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","ll_coupon"));
                xinxin_tv_old_price = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_old_price"));
                tv_coupon_price = (TextView) view.findViewById(XxUtils.addRInfo("id","tv_coupon_price"));
                ll_coupon.setVisibility(View.VISIBLE);
                xinxin_tv_old_price.getPaint().setAntiAlias(true);
                // Strike-through marks the original price shown next to any coupon reduction.
                xinxin_tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                //原价
                xinxin_tv_old_price.setText(mPayParams.getPrice() + "");
                ll_coupon.setOnClickListener(this);
            }

        }
        reportPayOpen(view);
    }

    /**
     * Sends the order number under "ornum" to the base class's inflate-finish report with type
     * "12".
     */
    private void reportPayOpen(View view) {
        JSONObject paramsJsObj = new JSONObject();
        try {
            paramsJsObj.put("ornum", mPayParams.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addViewInflateFinishReport(view,paramsJsObj,true,"12");
    }

    /**
     * Reports the chosen channel's label under "gameroleid" together with the order number.
     * onClick passes "rolet" for WeChat and "roleo" for Alipay.
     */
    private void reportPayType(String reportPayType) {
        JSONObject paramsJsObj = new JSONObject();
        try {
            paramsJsObj.put("ornum", mPayParams.getOrderID());
            paramsJsObj.put("gameroleid", reportPayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogReportUtils.getDefault().onReport(ReportAction.SDK_ACTION_PURCHASE_TYPE,paramsJsObj);
    }

    /**
     * initView assigns mPayParams on both of its branches, so a value set here before the view is
     * built is replaced there.
     */
    public void setPayParams(XXPayParams params) {
        mPayParams = params;
    }


    private LinearLayout xinxin_ll_notify;
    private TextView xinxin_tv_notify_paomadeng,xinxin_tv_price;
    private ImageView xinxin_iv_pay_notify,xinxin_iv_close_dia;
    private TextView xinxin_tv_service_name ,xinxin_tv_game_name,xinxin_tv_game_hint,xinxin_tv_price_discount;  //折扣标签
    private TextView xinxin_tv_wx,xinxin_tv_zfb;

    private XXPayParams mPayParams;
    private LinearLayout xinxin_ll_wxpay ,	xinxin_ll_zfbpay;

    /**
     * Posts "pmd" with the user's name and token. A missing user throws inside the try and is only
     * printed. On success, the first item's title is shown and the notice text view takes focus.
     */
    private void setNotifyPaomadeng() {
        try {
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("pmd")
                    .addParams("uname", XXSDK.getInstance().getUser().getUsername() + "")
                    .addParams("phpsessid", XXSDK.getInstance().getUser().getToken()).build().

                    execute(new Callback<NoticeBean>(NoticeBean.class) {
                        @Override
                        protected void onError(int ret, final String msg) {
                            LogUtil.e("Paomadeng error:" + msg);

                        }

                        @SuppressLint("NewApi")
                        @Override
                        protected void onNext(NoticeBean t) {
                            if (t.getData().size() > 0) {
                                // The animated icon runs only when the logo flag is empty or "0".
                                // For other logos, the notice text appears without it.
                                if (TextUtils.isEmpty(XxBaseInfo.gXinxinLogo) || "0".equals(XxBaseInfo.gXinxinLogo)) {
                                    xinxin_iv_pay_notify.setBackground(mFrameAnim);
                                    mFrameAnim.start();
                                }
                                xinxin_ll_notify.setVisibility(View.VISIBLE);
                                xinxin_tv_notify_paomadeng.setText(t.getData().get(0).getTitle());

                                xinxin_tv_notify_paomadeng.setFocusable(true);
                                xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                                xinxin_tv_notify_paomadeng.requestFocus();
                            }else{
                                xinxin_ll_notify.setVisibility(View.INVISIBLE);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the global showing flag. The dismissAllowingStateLoss paths skip this override,
        // but onDestroyView clears the flag as well.
        Constants.XXPAYDIALOGSHOWING=false;
    }
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // A 1500 ms debounce covers every clickable view. weChatPay and alipay then apply their
        // own 2000 ms check.
        if (IsFastClickUtils.isFastDoubleClick(1500)) {
            ToastUtils.toastShow(mContext, "点太快啦~");
            return;
        }
        // Any click that passes the debounce marks the pay dialog as showing, including the close
        // button and the coupon row.
        Constants.XXPAYDIALOGSHOWING=true;
        if (v == xinxin_iv_close_dia) {
            showPayTipsDialog();
        } else if (v == xinxin_ll_wxpay ||(xinxin_tv_wx != null && v == xinxin_tv_wx)) {
            // The channel is recorded before the request starts so that a later setCheckout
            // reports the right one.
            payChannel = "wx";
            weChatPay();
            reportPayType("rolet");
        } else if (v == xinxin_ll_zfbpay ||(xinxin_tv_zfb != null && v == xinxin_tv_zfb)) {
            payChannel = "zfb";
            alipay();
            reportPayType("roleo");
        } else if (ll_coupon != null && v == ll_coupon) {
            // Opens the coupon picker with the original price. The user's selection comes back
            // through the PayCouponEvent handler.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromPay", true);
            bundle.putFloat("payPrice", mPayParams.getPrice());
            //优惠券
            DialogManager.getDefault().showCouponDialog(bundle);
        }
    }


    /**
     * Without the WeChat package, this falls back to a scannable QR using op "qr_htm". Otherwise
     * it uses the web pay page.
     */
    private void weChatPay() {
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        //如果手机没有安装微信，使用微信扫二维码支付

        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            getQrCodePay("qr_htm");
        } else {
            webWxPay();
        }
    }

    /**
     * Requests op "w_htm" with the game, agent, site, price, order and coupon code. User id and
     * name are sent as empty strings when there is no user. The returned URL opens in
     * XxWebReActivity with request code 123, and onActivityResult queries the order whatever the
     * result.
     */
    private void webWxPay() {
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc", couponCode)   //优惠券码
                .isShowprogressDia(true, getActivity()).build()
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
     * op "qr_htm" draws a WeChat QR and "qr_ym" an Alipay QR. With payPlatform "4", an Alipay QR
     * request only shows a toast and sends nothing.
     */
    private void getQrCodePay(final String op) {
        if ("4".equals(payPlatform)&&op.equals("qr_ym")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
        } else {
            isQrPay = true;
            XxHttpUtils.getInstance().postBASE_PAY_URL()
                    .addParams("op", op)
                    .addParams("gmi", XxBaseInfo.gAppId)
                    .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                    .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                    .addParams("oiM", mPayParams.getPrice() + "")
                    .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                    .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                    .addParams("oi", mPayParams.getOrderID())
                    .addParams("cpc", couponCode)   //优惠券码
                    .isShowprogressDia(true, getActivity()).build()
                    .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                        @Override
                        protected void onNext(WebPayUrlBean info) {
                            // An empty data string keeps the normal layout and only shows a toast.
                            if (TextUtils.isEmpty(info.getData())) {
                                ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
                            } else {
                                if (op.equals("qr_htm")) {
                                    tvQrText.setText("使用微信扫一扫，快速支付");
                                } else {
                                    tvQrText.setText("使用支付宝扫一扫，快速支付");
                                }
                                ll_qr_pay.setVisibility(View.VISIBLE);
                                ll_normal_pay.setVisibility(View.GONE);
                                // The returned URL is encoded into a 300-pixel QR bitmap. Polling
                                // starts only if the bitmap was created, after the normal layout
                                // has been swapped for the QR layout.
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
    }


    /**
     * Polls for 120000 ms at 5000 ms intervals. CountDownTimer fires onTick right after start, so
     * there are about 24 silent queries, each without a loading dialog, followed by one final
     * query from onFinish. A success on any query dismisses the dialog, and onDestroyView then
     * cancels the timer.
     */
    private void startPoll() {
        countDownTimer=   new CountDownTimer(1000 * 60 * 2, 1000 * 5) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                // isPollEnd is set before the last query so that its error, unlike earlier ones,
                // reaches payFailDeal.
                isPollEnd=true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }


    /**
     * Maps XXPayCallback events onto this dialog: a web-data intent is started with request code
     * 123, and success, cancel and failure go to the matching handlers with a pay report.
     */
    private XXPayCallback makePayPlun() {
        return new XXPayCallback() {
            @Override
            public void payWebGetDataCallback(Intent intent) {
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
            public void payGetOrderInfoFailCallback(String errorMsg) {
                payFailDeal(errorMsg);
            }
        };
    }

    /**
     * Reports failure, closes any loading dialog and notifies XXSDK. The fail tips dialog is added
     * while this fragment is still attached, and showPayFailTipsDialog skips it when
     * getFragmentManager() returns null; only then does the dialog close.
     */
    @SuppressLint("NewApi")
    private void payFailDeal(String msg) {
        setCheckout(false);
        XxLoadingDialog.cancelDialogForLoading();

        XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "pay fail");
        showPayFailTipsDialog();
        dismissAllowingStateLoss();
    }

    /**
     * Does not send the pay report itself. The caller follows it with setCheckout(true).
     */
    @SuppressLint("NewApi")
    private void paySuccessDeal(String msg) {
        XxLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
        dismissAllowingStateLoss();
    }

    /**
     * 支付宝支付
     */
    private void alipay() {
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        //判段是否是心信版本
        if (!isXinXin()) {
            webAlipay();
        }

        else {
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                getQrCodePay("qr_ym");
            } else {
                XxHttpUtils.getInstance().post()
                        .url(BaseService.getInstance().P_CHANGE())
                        .addDo("ali_switch")
                        .isShowprogressDia(true, getActivity())
                        .addParams("json", "1")
                        .build()
                        .execute(new CallBackAdapter<PayType>(PayType.class) {
                            @Override
                            protected void onNext(PayType t) {
                                // "alipay_aop" goes to the native SDK and "ali_wap" to the web
                                // page. Any other value starts no payment.
                                if (t.getPay_do().equals("alipay_aop")) {
                                    alipaySDK();
                                } else if (t.getPay_do().equals("ali_wap")) {
                                    webAlipay();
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
     * The installed-app check is repeated here because non-xinxin channels reach this method
     * without passing the one in alipay. Success opens the returned URL with bg "alipay" and
     * request code 123.
     */
    private void webAlipay() {
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
        } else {
            XxHttpUtils.getInstance().postBASE_PAY_URL()
                    .addDo("w_ym")
                    .addParams("op", "w_ym")
                    .addParams("gmi", XxBaseInfo.gAppId)
                    .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                    .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                    .addParams("oiM", mPayParams.getPrice() + "")
                    .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                    .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                    .addParams("oi", mPayParams.getOrderID())
                    .addParams("cpc", couponCode)
                    .isShowprogressDia(true, getActivity()).build()
                    .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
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
    }

    /*
    * 支付宝支付
    */
    private void alipaySDK() {
        // "time" is Unix seconds, and "sign" is the MD5 of the app key followed by that seconds
        // value. "sti" is sent empty, unlike in the other pay requests.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("alipay_aop")
                .addParams("time", System.currentTimeMillis() / 1000 + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + (System.currentTimeMillis() / 1000)))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc", couponCode)
                .isShowprogressDia(true, getActivity()).build()
                .execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
                    @Override
                    protected void onNext(AliPayParams t) {
                        // The loading dialog is closed before ControlAllPay takes over with the
                        // returned order data and order ID.
                        XxLoadingDialog.cancelDialogForLoading();
                        ControlAllPay payControl = new ControlAllPay(getActivity());
                        payControl.alipay(t.getData(),mPayParams.getOrderID());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Failure handling runs first. The "alipay_aop_error" point then records
                        // the order ID with the code and message joined as "ret>>>msg".
                        payFailDeal(msg);
                        try {
                            PointUtils.getBurialPonit("alipay_aop_error", mPayParams.getOrderID(), ret+">>>"+msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * greenrobot EventBus delivers posts to this method on the main thread. Code 10 is treated as
     * success without a server query. Any other code schedules a query with a loading dialog 300
     * ms later on a Handler bound to the main looper.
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
            //需要delay一下再去进行查询

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOrderResult(true);
                }
            }, 300);


        }
    }


    /**
     * The new price is getPrice() minus the coupon value. For example, 30 with a 5 coupon shows 25
     * on both price views and "-5" on the coupon row. Because the original price is used, this
     * replaces any after-discount text set in initView.
     */
    public void onEventMainThread(PayCouponEvent event) {
        //更新价格
        if (event != null) {

            xinxin_tv_old_price.setVisibility(View.VISIBLE);
            xinxin_tv_price.setText((mPayParams.getPrice() - event.getPrice()) + "");
            tv_qr_price.setText("金额："+(mPayParams.getPrice() - event.getPrice()) + "元");
            tv_coupon_price.setText("-" + event.getPrice());
            //更新标识
            couponCode = event.getCode();

        }
    }


    /**
     * Every request code and result code triggers a query with a loading dialog. This covers both
     * web pay pages, which use code 123.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getOrderResult(true);
    }


    /**
     * 支付结果查询
     */
    private void getOrderResult(boolean isNeedLoading) {
        if (isNeedLoading) {
            XxLoadingDialog.showDialogForLoading(getActivity(), "支付结果查询中", true);
        }
        if (mPayParams == null) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }

        // "flag" is the MD5 of the MD5 of the millisecond time plus the key, followed by the key.
        // The key is also sent as a plain parameter.
        final String key = "YOUR_PAY_QUERY_KEY";
        final long time = System.currentTimeMillis();
        XxHttpUtils.getInstance().post()
                .url(BaseService.getInstance().BASE_PAY_URL())
                .addDo("Payquery")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("flag", MD5.getMD5String(MD5.getMD5String(time + key) + key))
                .addParams("key", key)
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult t) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(getActivity(), t.getMsg());
                        XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
                        setCheckout(true);
                        //弹出绑定手机的弹框
                        if (t.getBps() == 1) {
                            if (XXSDK.getInstance().getUser() != null && !"1".equals(XXSDK.getInstance().getUser().getBindPhone())) {
                                DialogManager.getDefault().showCommonDialog(XXSDKContext.getCurrentActivity(), "温馨提示", XXSDKContext.getContext().getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")), true, false, true, new ClickCallback() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isForce", true);
                                        // The right button opens the phone-binding dialog in
                                        // forced mode on the current activity. The left button
                                        // does nothing.
                                        DialogManager.getDefault().showBindPhone(XXSDKContext.getCurrentActivity(), bundle);

                                    }
                                });
                            }
                        }
                        // Dismissal happens after the bind prompt is shown, so the prompt is
                        // attached to the current activity rather than to this dialog.
                        dismissAllowingStateLoss();

                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Errors are acted on in two cases: when not in QR mode, or on the QR
                        // poll's last query. Errors from earlier poll ticks are only dropped, so
                        // the user stays on the QR screen.
                        if (isPollEnd||!isQrPay) {
                            LogUtil.e("Payquery ret:" + ret + ":" + msg);
                            payFailDeal(msg);
                        }
                    }
                });
    }

    /**
     * Cancelling the timer here stops poll ticks from querying and reporting after the view is
     * gone. Unregistering ends event delivery.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Constants.XXPAYDIALOGSHOWING=false;
    }



    /*
     * 上报支付结果
     */
    public void setCheckout(boolean is_success) {
        if (mPayParams == null) {
            LogUtil.e("mPayParams is null");
            return;
        }
        mPayParams.setPayChannel(payChannel);
        LogReportUtils.getDefault().onPayReport(mPayParams,is_success);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView has normally cancelled and nulled the timer already, so this check usually
        // finds null and does nothing.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer=null;
        }

    }

    /**
     * Adds a new confirmation dialog carrying the order under the tag "PayTipsDialog".
     * commitAllowingStateLoss lets it be added even after the activity state is saved.
     */
    private void showPayTipsDialog() {
        PayTipsDialog payTipDialog = new PayTipsDialog(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payParams", mPayParams);
        payTipDialog.setArguments(bundle);
        if (!payTipDialog.isAdded() && !payTipDialog.isVisible() && !payTipDialog.isRemoving() && payTipDialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(payTipDialog, "PayTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * Does the same as the confirmation dialog but uses PayFailTipsDialog, adds no callback, and
     * requires a non-null fragment manager.
     */
    private void showPayFailTipsDialog() {
        PayFailTipsDialog payTipDialog = new PayFailTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payParams", mPayParams);
        payTipDialog.setArguments(bundle);
        if (getFragmentManager() != null && !payTipDialog.isAdded() && !payTipDialog.isVisible() && !payTipDialog.isRemoving() && payTipDialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(payTipDialog, "PayFailTipsDialog").commitAllowingStateLoss();
        }
    }


    /**
     * Called through PayOptionCallback when the user confirms leaving. It closes the dialog and
     * reports a cancelled payment.
     */
    @Override
    public void onDisMiss() {
        dismissAllowingStateLoss();
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL, "pay cancel");
    }

    /**
     * Left empty, so the pay dialog stays open unchanged.
     */
    @Override
    public void
    onNotDismiss() {

    }

    /**
     * Fills XxBaseInfo.gChannelId once from manifest metadata when it is empty. It returns true
     * for channel "1", for "5005" when not on YSDK, or when the CHANNEL_SDK_USE_XINXIN metadata
     * flag is set. For example, "5005" with isYsdk true and no flag returns false, which sends
     * alipay to webAlipay.
     */
    private boolean isXinXin() {
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            int channelId = XXHttpUtils.getIntFromMateData(XXSDKContext.getContext(), "XINXIN_CHANNELID");
            //渠道ID为0时使用默认渠道67
            channelId = (channelId == 0 ? 67 : channelId);

            XxBaseInfo.gChannelId = Integer.toString(channelId);
        }
        return XxBaseInfo.gChannelId.equals("1") ||(XxBaseInfo.gChannelId.equals("5005")&&!XxBaseInfo.isYsdk) ||XXHttpUtils.getBooleanFromMateData(XXSDKContext.getContext(),"CHANNEL_SDK_USE_XINXIN") ;
    }
}
