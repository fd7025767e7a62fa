/*
 * Runs two payment flows for an order against the pay server. pay sends the "alipay_aop" request
 * and hbPay sends "hb_aop_ym", each carrying the price, order id and current user's id and name.
 * On success both close the loading dialog and hand the returned data and order id to
 * ControlAllPay.alipay. On failure both pass the message to the callback given in the constructor
 * and log an "alipay_aop_error" event.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AliPayParams;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.ControlAllPay;
import com.zennolio.logreport.PointUtils;

public class AliSdkPAYDecorator extends PayPlun {
    /**
     * Callback told when either request fails.
     */
    XXPayCallback payPlun;//回调

    public AliSdkPAYDecorator(XXPayCallback payPlun) {
        this.payPlun = payPlun;
    }

    @Override
    public void pay(Activity activity, XXPayParams mPayParams) {
        // time is whole seconds since the epoch, and sign is the MD5 of the app key followed by
        // those seconds; for example, key k at time 1000 signs "k1000". sti is sent empty.
        XxHttpUtils.getInstance()
                .postBASE_PAY_URL()
                .addDo("alipay_aop")
                .addParams("time", System.currentTimeMillis() / 1000 + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {

                    @Override
                    protected void onNext(AliPayParams t) {
                        // Closes the progress dialog the request opened through
                        // isShowprogressDia(true, activity) before the payment step starts.
                        XxLoadingDialog.cancelDialogForLoading();
                        ControlAllPay payControl = new ControlAllPay(activity);
                        payControl.alipay(t.getData(), mPayParams.getOrderID());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // The callback runs before the event is logged, and logging sits in its
                        // own try, so a logging exception cannot stop the failure report.
                        AliSdkPAYDecorator.this.payPlun.payGetOrderInfoFailCallback(msg);
                        try {
                            // The detail joins code and message with ">>>"; for example, code 5
                            // with "timeout" gives "5>>>timeout".
                            PointUtils.getBurialPonit("alipay_aop_error", mPayParams.getOrderID(), ret+ ">>>" + msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void hbPay(Activity activity, XXPayParams mPayParams) {
        // Unlike pay, this request sets op rather than addDo, sends agent and site ids from
        // CommonFunctionUtils instead of an empty sti, and has no time or sign parameters.
        XxHttpUtils.getInstance()
                .postBASE_PAY_URL()
                .addParams("op", "hb_aop_ym")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()

                .execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {

                    @Override
                    protected void onNext(AliPayParams t) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ControlAllPay payControl = new ControlAllPay(activity);
                        payControl.alipay(t.getData(), mPayParams.getOrderID());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Failures here log the same "alipay_aop_error" event as pay, so the order
                        // id is what separates the two flows in that log.
                        AliSdkPAYDecorator.this.payPlun.payGetOrderInfoFailCallback(msg);
                        try {
                            PointUtils.getBurialPonit("alipay_aop_error", mPayParams.getOrderID(), ret+ ">>>" + msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


}
