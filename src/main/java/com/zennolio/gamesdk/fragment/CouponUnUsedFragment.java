/*
 * Lists the active coupons from the couponList request. When opened with the isFromPay argument,
 * it lets the user pick one whose minimum order payPrice reaches, and passes that coupon's code
 * and amount to a CouponCallback. onCreateView reuses one inflated view, registers with the
 * default EventBus, builds a new adapter and then requests the list. A GiftDatas event delivered
 * on the main thread requests the list again, and registration lasts until onDestroy.
 */
package com.zennolio.gamesdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.callback.CouponCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;

/**
 * @Description:优惠券未使用页面
 */
public class CouponUnUsedFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View          mConvertView;
    private ListView      rlvNote;
    private Context       mContext;
    private CommonAdapter commonAdapter;
    /**
     * isFromPay and payPrice come from the fragment arguments; without arguments they keep false
     * and 0.
     */
    private boolean       isFromPay;
    private float         payPrice;//如果是支付界面进来，要获取到支付金额
    /**
     * May stay null, in which case a coupon that passes the price check is not passed on.
     */
    private CouponCallback couponCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null) {
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_coupon"), null);
        }
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        // A view can have only one parent, so a reused view is detached from the old container
        // before it is returned.
        ViewGroup mParentView = (ViewGroup) mConvertView.getParent();
        if (mParentView != null) {
            mParentView.removeView(mConvertView);
        }
        // Only onDestroy unregisters, so initView registers only when not registered yet.
        initView();
        initData();
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public void setCouponCallback(CouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }

    private void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (getArguments() != null) {
            isFromPay = getArguments().getBoolean("isFromPay");
            payPrice = getArguments().getFloat("payPrice");
        }
        // A new adapter is set on each onCreateView, so the list stays empty until the following
        // couponList reply fills it.
        commonAdapter = new CommonAdapter<CouponBean.DataBean.ListBean.ActiveBean>(mContext, XxUtils.addRInfo("layout", "xinxin_item_coupon_unused")) {
            @Override
            public void convert(ViewHolder holder, final CouponBean.DataBean.ListBean.ActiveBean t, int position, View convertView) {
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_name"), t.getTitle());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_description"), t.getDescription());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_price"), t.getCoupon_money() + "");
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_max_price"), "满" + t.getMin_order_money() + "元可用");
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_end_time"), "有效期至" + t.getExpire_date());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_time"), t.getExpire_date_text());
                // The use button is shown only for a page opened from payment.
                if (isFromPay) {
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), true);
                    holder.setOnClickListener(XxUtils.addRInfo("id", "tv_coupon_use"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rejects a coupon whose minimum order exceeds the payment: with
                            // payPrice 48 and a minimum of 50 the toast shows, while 50 or more
                            // reaches the callback.
                            if (payPrice < t.getMin_order_money()) {
                                ToastUtils.toastShow(mContext, "该代金券满" + t.getMin_order_money() + "元可用");
                            } else {
                                if (couponCallback != null) {
                                    couponCallback.finish(t.getCoupon_code(), t.getCoupon_money());
                                }
                            }
                        }
                    });
                }else{
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), false);
                }
            }
        };
        rlvNote.setAdapter(commonAdapter);
    }


    private void initData() {
        // mContext is cast to Activity, so onAttach must have run first. No progress dialog is
        // shown. On success, only the active part of the reply replaces the adapter data; on
        // error, the server message is toasted.
        XxHttpUtils.getInstance().postBASE_URL().addDo("couponList").isShowprogressDia(false, (Activity) mContext).build().execute(new Callback<CouponBean>(CouponBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(CouponBean t) {
                commonAdapter.setDatas(t.getData().getList().getActive());
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Refreshes when any GiftDatas is posted, such as the one the expired-coupon page posts after
     * a successful claim.
     */
    public void onEventMainThread(GiftDatas giftDatas) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering happens here rather than when the view is destroyed, refresh
        // events still run initData while the fragment has no view.
        EventBus.getDefault().unregister(this);
    }
}
