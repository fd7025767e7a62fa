/*
 * Shows the gift codes the current user has already claimed, with each row showing the code, name,
 * content and expiry date. The root view is inflated once and reused across onCreateView calls.
 * Each call to initView rebuilds the adapter and sends a fresh request. initData posts the user's
 * token, uid, name and device parameters, drops every returned entry whose had flag is not 1, and
 * hands the rest to the adapter. Any GiftDatas event on EventBus triggers the same reload. Tapping
 * a row opens the gift code dialog, and in some themes a button copies the code to the clipboard.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

/**
 * 描述:礼包码
 */

public class NumberCaseFrgment extends Fragment{
    /**
     * Set to the host activity in onAttach. It serves as the Glide and toast context, and initData
     * casts it to Activity for the progress-dialog call, so it must be set before initView runs.
     */
    private Context mContext;
    private ListView xinxin_lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;
    /**
     * Cached root view, inflated on the first onCreateView and returned again on later calls for
     * the same fragment instance.
     */
    private View mConvertView;

    public NumberCaseFrgment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run several times for one instance, so the guard keeps the registration
        // single; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (mConvertView == null) {
            // Inflated with a null root, so it is not attached here; onCreateView returns it for
            // the framework to attach to the container.
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_number_case"), null);
        }
        // A reused view may still hang on the previous container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup vg = (ViewGroup) mConvertView.getParent();
        if (vg != null) {
            vg.removeView(mConvertView);
        }
        initView();
        return mConvertView;
    }

    private void initView() {
        xinxin_lv_number_case = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "xinxin_lv_number_case"));
        int layId = XxUtils.addRInfo("layout", "xinxin_item_number_case");

        // Only the mori and maoxian themes replace the divider with a dashed drawable, 12 pixels
        // high; every other theme keeps the layout's own divider.
        switch (XxBaseInfo.gXinxinLogo) {
            case "mori":
            case "maoxian":
                //设置分割线
                xinxin_lv_number_case.setDivider(ContextCompat.getDrawable(mContext, XxUtils.addRInfo("drawable", "xinxin_dashed_line")));
                xinxin_lv_number_case.setDividerHeight(12);
                break;
            default:
        }

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, layId) {
            @Override
            public void convert(final ViewHolder holder, final GiftDatas data, int position, View convertView) {
                // Five themes show a game icon and a copy button and prefix the expiry with a
                // label; any other theme shows the bare date.
                switch (XxBaseInfo.gXinxinLogo) {
                    case "mori":
                    case "rural":
                    case "qiji":
                    case "maoxian":
                    case "shiqi":
                        ImageView gIv = (ImageView) holder.getView(XxUtils.addRInfo("id","xinxin_gift_gameicon"));
                        //设置游戏图标
                        Glide.with(mContext).load(data.getImg()).into(gIv);
                        // The listener is rebound each time a row is bound and captures that row's
                        // data, so a recycled row copies the code it currently shows.
                        holder.setOnClickListener(XxUtils.addRInfo("id","tv_get_dhm"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData textCd = ClipData.newPlainText("kkk", data.getCode());
                                clipboard.setPrimaryClip(textCd);
                                ToastUtils.toastShow(getActivity(),"复制成功！");
                            }
                        });
                        holder.setText(XxUtils.addRInfo("id","xinxin_tv_end_time"), "有效期:" + data.getE_date());
                        break;
                    default:
                        holder.setText(XxUtils.addRInfo("id","xinxin_tv_end_time"), data.getE_date());

                }
                // These three fields are filled for every theme, after the theme-specific part.
                holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_name"), data.getName());
                holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_content"), data.getContent());
                holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_code"), data.getCode());
            }
        };
        xinxin_lv_number_case.setAdapter(commonAdapter);
        //item点击事件
        xinxin_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter at the tapped position; the dialog
                // receives its code, name and usage under the keys code, gift_name and usage.
                GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("code", item.getCode());
                bundle.putString("gift_name", item.getName());
                bundle.putString("usage", item.getUsage());
                DialogManager.getDefault().showGetGiftCodeDialog(bundle);
            }
        });
        initData();
        // The report is sent on every initView, so once per onCreateView.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_OPEN_GIFT_BAG_SAVE);
    }

    /**
     * EventBus calls this on the main thread for every posted GiftDatas; the payload is ignored
     * and the whole list is fetched again. The method is reached only through EventBus, hence the
     * unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(GiftDatas event) {
        initData();
    }

    /**
     * Each parameter stays an empty string when the user or session is missing or the value is
     * empty, so the request always carries all of them.
     */
    private void initData() {
        String phpsessid = "";
        String uname = "";
        String userid = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            phpsessid = XXSDK.getInstance().getUser().getToken();
        }
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            userid = XxBaseInfo.gSessionObj.getUid();
        }
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) {
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        XxHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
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
                        // The server's message is shown as a toast and the adapter keeps its
                        // previous data.
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        //只保留已领取的礼包
                        for (int i = giftFragmentJBean.getData().size() - 1; i >= 0; i--) {
                            if (giftFragmentJBean.getData().get(i).getHad() != 1) {
                                giftFragmentJBean.getData().remove(i);
                            }
                        }
                        // Receives only claimed gifts; when none are claimed, the list is empty.
                        commonAdapter.setDatas(giftFragmentJBean.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so one registration is removed per
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
