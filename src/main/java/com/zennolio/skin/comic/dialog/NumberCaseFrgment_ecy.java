/*
 * A fragment that lists the gift codes the user has already claimed. It fetches "gamecode" with
 * action "my", keeps only the entries marked had == 1, and binds them to a list. Each row has a
 * copy-to-clipboard button, and tapping a row opens the code dialog for that code. The fragment
 * listens on EventBus for GiftDatas, which GiftContentDialog_ecy posts after a claim, and
 * refetches when one arrives. It registers in onCreateView and unregisters in onDestroy.
 */
package com.zennolio.skin.comic.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.Glide;

public class NumberCaseFrgment_ecy extends Fragment {
    /**
     * Inflated once and returned again by every later onCreateView.
     */
    private View mConvertView;
    private Context mContext;
    private ListView xinxin_lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored at attach time for use by the adapter, Glide and the request; the request casts
        // it to Activity.
        mContext = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers when the view is first created and unregisters only in onDestroy; a view
        // recreated while the fragment lives on keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (mConvertView == null) {
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_number_case"), null);
        }
        // The cached view may still be attached to its previous container, and a view that already
        // has a parent cannot be added again, so it is detached first.
        ViewGroup mParent = (ViewGroup) mConvertView.getParent();
        if (mParent != null) {
            mParent.removeView(mConvertView);
        }
        // Runs on every onCreateView, so each time the view is recreated a new adapter is built,
        // the list is fetched again, and the open event is reported again.
        initView();
        return mConvertView;
    }

    private void initView() {
        xinxin_lv_number_case = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "xinxin_lv_number_case"));
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, XxUtils.addRInfo("layout", "ecy_xinxin_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                Glide.with(mContext).load(t.getImg()).into((ImageView) holder.getView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), t.getName());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), t.getE_date());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_content"), t.getContent());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_code"), t.getCode());
                // The same code is written to two text views in the row layout.
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_dhm"), t.getCode());
                holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_dhm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager mClipboardManager = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // t is the final item bound to this row, so each row's copy button copies
                        // its own code.
                        ClipData clipData = ClipData.newPlainText("kkk", t.getCode());
                        mClipboardManager.setPrimaryClip(clipData);
                        ToastUtils.toastShow(getActivity(), "复制成功！");

                    }
                });
            }
        };
        xinxin_lv_number_case.setAdapter(commonAdapter);
        xinxin_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is read back from the adapter by its position.
                GiftDatas giftDatas = (GiftDatas)parent.getAdapter().getItem(position);
                Bundle args = new Bundle();
                args.putString("code", giftDatas.getCode());
                DialogManager.getDefault().showGetGiftCodeDialog(args);
            }
        });
        initData();

        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_OPEN_GIFT_BAG_SAVE);

    }

    /**
     * EventBus delivers posted GiftDatas objects to this method on the main thread. The claimed
     * gift itself is not used; the whole list is fetched again.
     */
    public void onEventMainThread(GiftDatas claimedGift) {
        initData();
    }
    private void initData() {
        String userid = "", uname = "", phpsessid = "";
        if(XXSDK.getInstance().getUser() != null){
            if(!TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())){
                phpsessid = XXSDK.getInstance().getUser().getToken();
            }
        }
        if (null != XxBaseInfo.gSessionObj) {
            if(!TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
                userid = XxBaseInfo.gSessionObj.getUid();
            }
        }
        if (null != XxBaseInfo.gSessionObj) {
            if(!TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())){
                uname = XxBaseInfo.gSessionObj.getUname();
            }
        }
        // The parameters match the claim request in GiftContentDialog_ecy, with empty strings for
        // any missing values, plus action "my".
        XxHttpUtils.getInstance()
                .postDATAS_URL()
                .addDo("gamecode")
                .addParams("uname", uname)
                .isShowprogressDia(false, (Activity) mContext)
                .addParams("phpsessid", phpsessid)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("action", "my")
                .addParams("userid", userid)
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                    @Override
                    protected void onNext(GiftFragmentJBean t) {
                        // 根据是否已领，remove对象
                        for (int i = t.getData().size() - 1; i >= 0 ; i--) {
                            if (t.getData().get(i).getHad() != 1) {
                                t.getData().remove(i);
                            }
                        }

                            // The filtered list replaces whatever the adapter held before.
                            commonAdapter.setDatas(t.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so a destroyed fragment stops receiving claim
        // events.
        EventBus.getDefault().unregister(this);
    }

}
