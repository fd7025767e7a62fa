/*
 * Non-cancelable dialog asking why the user is leaving the payment flow, with four choices mapped
 * to close types 1 to 4. Pay parameters come from the "payParams" argument when arguments exist,
 * and otherwise from XxConnectSDK. Each click first posts a close record with the chosen type and
 * the time in seconds. It then tells the optional PayOptionCallback whether the payment flow
 * should end (types 1 to 3) or stay open (type 4), and finally dismisses.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.dialog.callback.PayOptionCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 描述:支付流程提示
 */

public class PayTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tv_no_normal;
    private TextView tv_place_order;
    private TextView tv_no_recharge;
    private TextView tv_return;
    private XXPayParams mPayParams;
    /**
     * Set only through the second constructor and kept in a field, not in the arguments, so a
     * dialog the framework recreates through the no-argument constructor has none.
     */
    private PayOptionCallback payOptionCallback;

    /**
     * With this constructor the callback is null, and clicks are only recorded and dismiss the
     * dialog.
     */
    public PayTipsDialog() {
    }

    /**
     * Passing the callback through the constructor is what the ValidFragment lint check objects
     * to, hence the suppression.
     */
    @SuppressLint("ValidFragment")
    public PayTipsDialog(PayOptionCallback payOptionCallback) {
        this.payOptionCallback = payOptionCallback;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay_tip";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches cannot close it, so every exit is one of the four
        // choices and gets recorded.
        setCancelable(false);

        tv_no_normal = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_no_normal"));
        tv_place_order = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_place_order"));
        tv_no_recharge = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_no_recharge"));
        tv_return = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_return"));

        tv_no_normal.setOnClickListener(this);
        tv_place_order.setOnClickListener(this);
        tv_no_recharge.setOnClickListener(this);
        tv_return.setOnClickListener(this);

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
        // Starts at 3, so a click from a view matching none of the four is treated as choice 3.
        // For example, tv_return gives 4 and leads to onNotDismiss.
        int state = 3;
        if (v == tv_no_normal) {
            state = 1;
            // Only choice 1 also opens the customer-service dialog.
            DialogManager.getDefault().showContactCustomerServices(mContext);
        } else if (v == tv_place_order) {
            state = 2;
        } else if (v == tv_no_recharge) {
            state = 3;
        } else if (v == tv_return) {
            state = 4;
        }
        long curTime = System.currentTimeMillis();
        closePayLog(state, curTime / 1000);

        // Choices 1 to 3 ask the caller to end the payment flow; only choice 4 asks it to keep the
        // flow open.
        if (state == 1 || state == 2 || state == 3) {
            //1.无法正常付款2.订单已提交3.放弃/暂不充值
            if (payOptionCallback != null)
                payOptionCallback.onDisMiss();
        } else {
            //4.返回修改
            if (payOptionCallback != null)
                payOptionCallback.onNotDismiss();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Posts the same close record fields as the failed-payment dialog, with an empty user name and
     * uid when nobody is logged in. The response is ignored.
     */
    private void closePayLog(int closeTypeId, long clickTime) {
        String username = "";
        String uid = "";
        if (XXSDK.getInstance().getUser() != null) {
            username = XXSDK.getInstance().getUser().getUsername();
            uid = "" + XXSDK.getInstance().getUser().getUserID();
        }
        if (mPayParams == null) {
            dismissAllowingStateLoss();
            return;
        }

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
