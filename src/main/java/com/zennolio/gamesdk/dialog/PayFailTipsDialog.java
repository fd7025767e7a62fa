/*
 * Non-cancelable dialog shown after a failed payment, offering an underlined link to customer
 * service and an OK button. Pay parameters come from the "payParams" argument when arguments
 * exist, and otherwise from the current XxConnectSDK pay params. Either click posts a close
 * record, with type 5 for the link or 6 for OK, plus the click time in seconds, and then
 * dismisses.
 */
package com.zennolio.gamesdk.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 描述:支付失败提示框
 */

public class PayFailTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tv_tip;
    private XXPayParams mPayParams;
    private TextView tv_ok;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay_fail_tip";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches cannot close it, so every close goes through onClick
        // and is recorded.
        setCancelable(false);

        tv_tip = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_tip"));
        tv_ok = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_ok"));

        tv_tip.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // setFlags replaces all paint flags with the underline alone, which clears anti-aliasing,
        // so the next line turns that back on.
        tv_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_tip.getPaint().setAntiAlias(true);//抗锯齿


        // Arguments take precedence. If a bundle exists but lacks "payParams", mPayParams ends up
        // null and closePayLog sends nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            XXPayParams params = (XXPayParams) bundle.getSerializable("payParams");
            this.mPayParams = params;
        } else {
            this.mPayParams = XxConnectSDK.getInstance().getPayParams();

        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_tip) {
            // The customer-service dialog is opened before this dialog goes away.
            DialogManager.getDefault().showContactCustomerServices(mContext);
            // Milliseconds are cut to whole seconds by integer division; for example, 12,345 ms
            // becomes 12.
            long curTime = System.currentTimeMillis();
            closePayLog(5, curTime / 1000);
            dismissAllowingStateLoss();
        } else if (v == tv_ok) {
            long curTime = System.currentTimeMillis();
            closePayLog(6, curTime / 1000);
            dismissAllowingStateLoss();
        }
    }

    private void closePayLog(int closeTypeId, long clickTime) {
        String username = "";
        String uid = "";
        // Without a logged-in user, both values stay empty strings; the numeric user id is turned
        // into text by concatenation.
        if (XXSDK.getInstance().getUser() != null) {
            username = XXSDK.getInstance().getUser().getUsername();
            uid = "" + XXSDK.getInstance().getUser().getUserID();
        }
        // Without pay params, no record is sent and the dialog is dismissed here as well as by the
        // caller.
        if (mPayParams == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The record carries the order, price, server, role and product from mPayParams, plus the
        // close type and click time. The response is ignored.
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().PAY_CLOSE_LOG())
                .addParams("game_id", XxBaseInfo.gAppId)
                .addParams("site_id", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("order_id", mPayParams.getOrderID())
                .addParams("money", "" + mPayParams.getPrice())
                .addParams("user_name", username)
                .addParams("server_id", mPayParams.getServerId())
                .addParams("server_name", mPayParams.getServerName())
                .addParams("role_name", mPayParams.getRoleName())
                .addParams("role_id", mPayParams.getRoleId())
                .addParams("close_type_id", "" + closeTypeId)
                .addParams("uid", uid)
                .addParams("product_id", mPayParams.getProductId())
                .addParams("product_name", mPayParams.getProductName())
                .addParams("click_time", "" + clickTime)
                .addParams("ext", mPayParams.getExtension())
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {

                    }
                });
    }
}
