/*
 * Lists the inactive coupons from the couponList request and lets the user claim a renewed one for
 * rows whose one_more flag is 1. View handling matches the unused-coupon page: one inflated view
 * reused across onCreateView, EventBus registration until onDestroy, and a new adapter filled by
 * each couponList reply. A successful receiveCoupon shows a toast, reloads this list and posts a
 * GiftDatas event. That event makes the unused-coupon page reload its list, while this page's own
 * handler for it does nothing.
 */
package com.zennolio.gamesdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;

/**
 * @Description: 优惠券过期页面
 */
public class CouponUsedFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept across onCreateView calls.
     */
    private View mConvertView;
    private ListView rlvNote;
    private Context mContext;
    private CommonAdapter commonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mConvertView==null){
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_coupon"), null);
        }
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        // Detached from any earlier parent, since a view can be attached to only one container.
        ViewGroup mParentView = (ViewGroup) mConvertView.getParent();
        if (mParentView != null) {
            mParentView.removeView(mConvertView);
        }
        initView();
        initData();
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
    }

    private void initView() {
        // The guard matters because onCreateView can run several times, while only onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        commonAdapter = new CommonAdapter<CouponBean.DataBean.ListBean.InactiveBean>(mContext, XxUtils.addRInfo("layout", "xinxin_item_coupon_used")) {
            @Override
            public void convert(ViewHolder holder, final CouponBean.DataBean.ListBean.InactiveBean t, int position, View convertView) {
                // A one_more of 1 shows the claim button with black text. Any other value hides
                // the button and uses the input-text colour. Both branches set the same five text
                // colours and the button's visibility.
                if (t.getOne_more() == 1){
                    holder.setVisible(XxUtils.addRInfo("id","tv_coupon_use"),true);
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_name"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_description"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_price"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_max_price"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_black")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_price_unit"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_black")));
                }else{
                    holder.setVisible(XxUtils.addRInfo("id","tv_coupon_use"),false);
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_name"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_description"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_price"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_coupon_max_price"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_input_text_color")));
                    holder.setTextColor(XxUtils.addRInfo("id","tv_price_unit"), ContextCompat.getColor(mContext,XxUtils.addRInfo("color","xinxin_input_text_color")));

                }
                // Attached on every row, including rows where the button is hidden; it captures
                // this row's coupon id and code.
                holder.setOnClickListener(XxUtils.addRInfo("id","tv_coupon_use"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveCoupon(t.getCoupon_id(),t.getCoupon_code());
                    }
                });
                holder.setText(XxUtils.addRInfo("id","tv_coupon_name"),t.getTitle());
                holder.setText(XxUtils.addRInfo("id","tv_coupon_description"),t.getDescription());
                holder.setText(XxUtils.addRInfo("id","tv_coupon_price"),t.getCoupon_money()+"");
                holder.setText(XxUtils.addRInfo("id","tv_coupon_max_price"),"满"+t.getMin_order_money()+"元可用");
                holder.setText(XxUtils.addRInfo("id","tv_coupon_end_time"),"有效期至"+t.getExpire_date());
                holder.setText(XxUtils.addRInfo("id","tv_coupon_time"),t.getExpire_date_text());
            }
        };
        rlvNote.setAdapter(commonAdapter);
    }

    /**
     * 领取优惠券
     * @param coupon_id
     * @param old_coupon_code
     */
    private void receiveCoupon(String coupon_id, String old_coupon_code) {
        // Sends coupon_id and the old coupon code to receiveCoupon, with a progress dialog showing
        // while it runs. On error, the server message is toasted and the list is left as it was.
        XxHttpUtils.getInstance().postBASE_URL().addDo("receiveCoupon").isShowprogressDia(true, (Activity) mContext,"领取中...")
                .addParams("coupon_id",coupon_id)
                .addParams("old_coupon_code",old_coupon_code)
                .build().execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onError(int ret, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(BaseData t) {
                // Reloads this list, and the GiftDatas post makes the unused-coupon page reload
                // too, so the claimed coupon can show up there.
                ToastUtils.toastShow(mContext,"领取成功");
                initData();
                EventBus.getDefault().post(new GiftDatas());
            }
        });
    }

    private void initData() {
        // Same couponList request as the unused-coupon page, but only the inactive part of the
        // reply is shown, replacing the adapter data.
        XxHttpUtils.getInstance().postBASE_URL().addDo("couponList").isShowprogressDia(false, (Activity) mContext).build().execute(new Callback<CouponBean>(CouponBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(CouponBean t) {
                commonAdapter.setDatas(t.getData().getList().getInactive());
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Receives the GiftDatas this page posts after a claim but does nothing, since receiveCoupon
     * already calls initData itself.
     */
    public void onEventMainThread(GiftDatas giftDatas) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this fragment from receiving GiftDatas events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
