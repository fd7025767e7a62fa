/*
 * Lists the gift packs fetched from the server and lets the player claim one or reopen a code
 * already claimed. initView builds the adapter, whose convert fills each row and sets the claim
 * button's label and enabled state, and then calls initData to load the list with the "gamecode"
 * request. The claim button calls getGiftCode, which posts "get_gamecode" with the pack's hd. On
 * success it reloads the list quietly and opens GetGiftCodeDialog_female with the returned code.
 * Tapping a row that is already claimed opens the same dialog with the code stored on that row.
 * Both requests take the token from XXSDK's user and the uid and name from XxBaseInfo.gSessionObj.
 */
package com.zennolio.skin.female;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftCodeJBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.bumptech.glide.Glide;

/**
 * 女的礼包弹窗
 */
public class GiftBagDialog_female extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "female_xinxin_dialog_gift_bag";
    }

    private ImageView xinxin_iv_close_dia;
    private ListView xinxin_lv_gift_bag;
    /**
     * Holds the rows currently shown; each successful initData replaces its whole list through
     * setDatas.
     */
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_lv_gift_bag = (ListView) view.findViewById(XxUtils.addRInfo("id", "xinxin_lv_gift_bag"));
        // The row layout and every view id are looked up by name through XxUtils.addRInfo, not
        // through generated R constants.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, XxUtils.addRInfo("layout", "female_xinxin_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), t.getName());
                holder.setText(XxUtils.addRInfo("id", "xinxin_main_text_content"), t.getContent());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_deadline"), "截止日期:" + t.getE_date());
                Glide.with(mContext).load(t.getImg()).into(
                         (ImageView) holder.getView(XxUtils.addRInfo("id", "xinxin_gift_gameicon"))
                       );

                // had equal to 1 is checked first, so a pack this user has claimed shows the
                // claimed label even when num is "0". Otherwise a num of "0" disables the button
                // as exhausted, and any other num enables it. Every branch sets both the text and
                // the enabled flag, so a recycled row never keeps the previous row's button state.
                if (t.getHad() == 1) {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "已领取");
                    holder.setEnable(XxUtils.addRInfo("id", "xinxin_btn_getgift"), false);
                } else {
                    if (t.getNum().equals("0")) {
                        holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "已领完");
                        holder.setEnable(XxUtils.addRInfo("id", "xinxin_btn_getgift"), false);
                    } else {
                        holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "领取");
                        holder.setEnable(XxUtils.addRInfo("id", "xinxin_btn_getgift"), true);
                    }
                }
                // The listener is set again on every bind, so a recycled row's button always acts
                // on the item now bound to it, t.
                holder.setOnClickListener(XxUtils.addRInfo("id", "xinxin_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_GET);
                        getGiftCode(t);
                    }
                });

            }

        };
        xinxin_lv_gift_bag.setAdapter(commonAdapter);
        xinxin_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only claimed rows react to a tap; claiming itself goes through the row's button.
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);
                if (giftDatas.getHad() == 1) {
                    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_DETAIL);
                    GetGiftCodeDialog_female getGiftCodeDialog = new GetGiftCodeDialog_female();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", giftDatas.getCode());
                    bundle.putString("gift_name", giftDatas.getName());
                    bundle.putString("usage", giftDatas.getUsage());
                    getGiftCodeDialog.setArguments(bundle);
                    getGiftCodeDialog.show(getFragmentManager(), "xxGetGiftCodeDialog");

                }

            }
        });
        // The first load shows a progress dialog; the reload after a successful claim passes false
        // so it runs quietly.
        initData(true);

        addViewInflateFinishReport(view, "410");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // 网络加载数据
    private void initData(boolean isProgress) {
        // Each value is filled on its own and falls back to an empty string when its source is
        // missing or empty, so the request is still sent without a logged-in user.
        String userid = "";
        String uname= "";
        String phpsessid = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            phpsessid = XXSDK.getInstance().getUser().getToken();
        }


        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
            userid = XxBaseInfo.gSessionObj.getUid();
        }

        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())){
            uname = XxBaseInfo.gSessionObj.getUname();
        }

        XxHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
                .addParams("uname",uname)
                .isShowprogressDia(isProgress, mContext)
                .addParams("phpsessid",phpsessid)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid",userid)
                .build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                // On failure the server's message is toasted and the list keeps whatever it showed
                // before.
                ToastUtils.toastShow(mContext,msg);
            }

            @Override
            protected void onNext(GiftFragmentJBean t) {
                // The whole list is replaced with the server's data, which refreshes each row's
                // had and num and therefore its button state.
                commonAdapter.setDatas(t.getData());
            }
        });
    }

    /**
     * Claims one pack for the current user and, on success, shows the code the server returned. It
     * sends the same identity fields as initData plus the pack's hd.
     */
    private void getGiftCode(final GiftDatas giftDatas) {

        String userid = "";
        String uname= "";
        String phpsessid = "";

        if(XXSDK.getInstance().getUser()!=null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())){
            phpsessid = XXSDK.getInstance().getUser().getToken();
        }


        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
            userid = XxBaseInfo.gSessionObj.getUid();
        }

        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())){
            uname = XxBaseInfo.gSessionObj.getUname();
        }

        XxHttpUtils.getInstance().postDATAS_URL().addDo("get_gamecode")
                .addParams("uname",uname)
                .isShowprogressDia(true, getActivity())
                .addParams("phpsessid",phpsessid)
                .addParams("hd",giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid",userid)
                .build().execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                ToastUtils.toastShow(mContext,msg);
            }

            @Override
            protected void onNext(GiftCodeJBean t) {
                // The list is reloaded so the claimed row is redrawn as claimed. At the same time
                // the code dialog opens with the code from this response and the name and usage of
                // the tapped item, because the code is not part of giftDatas yet.
                initData(false);
                GetGiftCodeDialog_female getGiftCodeDialog = new GetGiftCodeDialog_female();
                Bundle bundle = new Bundle();
                bundle.putString("code",t.getCode());
                bundle.putString("gift_name",giftDatas.getName());
                bundle.putString("usage",giftDatas.getUsage());
                getGiftCodeDialog.setArguments(bundle);
                getGiftCodeDialog.show(getFragmentManager(),"xxGetGiftCodeDialog");
            }
        });
    }

    @Override
    public void onClick(View v) {
       // Only the close image is registered with this listener, so the check simply keeps other
       // views from dismissing.
       if(v == xinxin_iv_close_dia){
           dismiss();
       }
    }
}
