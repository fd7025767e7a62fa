/*
 * Shows the gift packs returned by the server in a list and lets the player either claim a pack's
 * code with its button or open a detail dialog by tapping the row. onCreateView inflates the
 * layout once and reuses it, and each time initView rebuilds the adapter and listeners and starts
 * a list request through initData. After a successful claim, getGiftCode posts the claimed
 * GiftDatas on EventBus, and this fragment's onEventMainThread receives it and reloads the list
 * without a progress dialog. Both requests send the same identity fields: a token from XXSDK's
 * user and uid and uname from XxBaseInfo.gSessionObj.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.callback.ClickCallback;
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
import de.greenrobot.event.EventBus;
import com.bumptech.glide.Glide;

/**
 * 礼包的fragment
 */
public class GiftBagFragment extends Fragment {

    /**
     * Kept across view recreations so the layout is inflated at most once per fragment instance;
     * onCreateView only inflates while this is null.
     */
    private View mConvertView;
    /**
     * Set in onAttach, which the Fragment lifecycle runs before onCreateView, so initView, the
     * adapter and the request callbacks can use it.
     */
    private Activity mContext;
    private ListView xinxin_lv_gift_bag;
    /**
     * Created again on each initView; its rows are replaced as a whole by setDatas when the list
     * request returns.
     */
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unregistering happens only in onDestroy and the view can be recreated without a destroy,
        // so an instance that is already registered is not registered again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_gift_bag"), null); //此处只会创建一次View
        }

        // A reused view may still be attached to the container of an earlier view creation, and
        // adding a view that already has a parent throws IllegalStateException, so it is detached
        // before being returned.
        ViewGroup mViewGroup = (ViewGroup) mConvertView.getParent();
        if (mViewGroup != null) {      //已有父布局时先从中移除
            mViewGroup.removeView(mConvertView);
        }
        // Runs even when the cached view is reused, so the adapter and listeners are rebuilt and a
        // new list request is sent on every view creation.
        initView();
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private void initView() {
        xinxin_lv_gift_bag = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "xinxin_lv_gift_bag"));
        int layoutId = XxUtils.addRInfo("layout", "xinxin_item_gift_bag");
        // Only the "mori" and "maoxian" values of gXinxinLogo get the dashed drawable divider, 12
        // pixels high; every other value keeps the ListView's default divider.
        switch (XxBaseInfo.gXinxinLogo) {
            case "mori":
            case "maoxian":
                xinxin_lv_gift_bag.setDivider(ContextCompat.getDrawable(mContext,XxUtils.addRInfo("drawable","xinxin_dashed_line")));
                xinxin_lv_gift_bag.setDividerHeight(12);
                break;
        }
        // Rows are recycled, so every branch below sets both the text and the enabled state, and
        // no row keeps the button state of the item it showed before.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, layoutId) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), t.getName());
                holder.setText(XxUtils.addRInfo("id", "xinxin_main_text_content"), t.getContent());
                // These five values show only the validity date; any other value shows the
                // remaining count together with the deadline.
                switch (XxBaseInfo.gXinxinLogo) {
                    case "mori":
                    case "rural":
                    case "qiji":
                    case "maoxian":
                    case "shiqi":
                        //礼包的有效期
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_deadline"), "有效期:" + t.getE_date());
                        break;
                    default:
                        //礼包的剩余量 和 礼包的截止时间
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_surplus"), "剩余量:" + t.getNum());
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_deadline"), "截止日期:" + t.getE_date());
                        break;
                }

                // Glide loads the icon from t.getImg() in the background and sets it on this row's
                // image view.
                Glide.with(mContext).load(t.getImg()).into((ImageView) holder.getView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));

                // "Already claimed" is checked before stock, and the count is compared as a
                // string, so only the exact text "0" counts as empty. For example, had 0 with num
                // "0" gives a disabled "已领完", and had 0 with num "5" gives an enabled "领取".
                if (t.getHad() == 1) {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "已领取");
                    holder.setEnable(XxUtils.addRInfo("id", "xinxin_btn_getgift"), false);
                } else if (t.getNum().equals("0")) {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "已领完");
                    holder.setEnable(XxUtils.addRInfo("id", "xinxin_btn_getgift"), false);
                } else {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_btn_getgift"), "领取");
                    holder.setEnable(XxUtils.addRInfo("id", "xinxin_btn_getgift"), true);
                }
                // A new listener is set on every bind and captures the current t, so a recycled
                // button always claims the pack it now shows.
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
        //列表点击的回调
        xinxin_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_DETAIL);

                // The tapped item is taken from the adapter by position and passed under the key
                // "giftDatas", which is the key GiftContentDialog reads from its arguments.
                GiftDatas mGiftdatas = (GiftDatas) parent.getAdapter().getItem(position);
                //将数据发送给礼包内容dialog
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("giftDatas", mGiftdatas);
                //弹出了礼包的内容
                DialogManager.getDefault().showGiftContentDialog(mBundle);
            }
        });
        // The first load shows a progress dialog; reloads triggered by events pass false instead.
        initData(true);
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_OPEN_GIFT_BAG);
    }

    /**
     * Requests the code for one pack with the action "get_gamecode" and the pack's hd. A failure
     * shows a toast, a data refusal may open a guidance dialog, and a success refreshes the list
     * and shows the code.
     */
    private void getGiftCode(final GiftDatas giftDatas) {
        // Each identity field stays an empty string when the user, token, session or field is
        // missing, so the request always carries all three keys.
        String phpsessid = "";
        String userid = "";
        String uname = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            phpsessid = XXSDK.getInstance().getUser().getToken();
        }
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            userid = XxBaseInfo.gSessionObj.getUid();
        }
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) {
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        // Both the progress dialog and the device parameters use getActivity(), so this must only
        // run while the fragment is attached.
        XxHttpUtils.getInstance().postDATAS_URL().addDo("get_gamecode")
                .addParams("uname", uname)
                .isShowprogressDia(true, getActivity())
                .addParams("phpsessid", phpsessid)
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext())).addParams("userid", userid).build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {

                    @Override
                    protected void onError(int ret, String msg) {
                        // The message text comes from the server and is shown as it is.
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    public void onErrorData(GiftCodeJBean body) {
                        // With no body or no data part, the refusal is ignored and nothing is
                        // shown.
                        if (body == null || body.getData() == null) {
                            return;
                        }

                        // The checks run in this order and only the first true flag opens a
                        // dialog; if none is set, nothing is shown. The pay-more dialog has empty
                        // button callbacks, so it only informs.
                        if (body.getData().isNeedPayMore()) {
                            DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", body.getMsg(), true, true, true, new ClickCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                }
                            });
                        } else if (body.getData().isNeedBindPhone()) {
                            DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", body.getMsg(), false, true, true, new ClickCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    // The right button leads from the prompt to phone binding.
                                    DialogManager.getDefault().showBindPhone(mContext, null);
                                }
                            });
                        } else if (body.getData().isNeedBindIdCard()) {
                            DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", body.getMsg(), false, true, true, new ClickCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    // The right button leads from the prompt to the verification
                                    // dialog.
                                    DialogManager.getDefault().showVerifyDialog(mContext, null);
                                }
                            });
                        }
                    }

                    @Override
                    protected void onNext(GiftCodeJBean giftCodeDatas) {
                        Log.i("giftDatas", giftCodeDatas.getCode());
                        //通知礼包列表刷新
                        EventBus.getDefault().post(giftDatas);

                        // The code, the pack name and the usage notes are passed under the keys
                        // "code", "gift_name" and "usage" to the dialog that shows the claimed
                        // code.
                        Bundle bundle = new Bundle();
                        bundle.putString("code", giftCodeDatas.getCode());
                        bundle.putString("gift_name", giftDatas.getName());
                        bundle.putString("usage", giftDatas.getUsage()); //领取礼包的注意事项
                        DialogManager.getDefault().showGetGiftCodeDialog(bundle);
                    }
                });
    }

    /**
     * Loads the whole pack list with the action "gamecode", using the same identity fields as
     * getGiftCode; show only controls the progress dialog.
     */
    private void initData(boolean show) {
        String phpsessid = "";
        String userid = "";
        String uname = "";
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
                .isShowprogressDia(show,mContext)
                .addParams("phpsessid", phpsessid)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext())).addParams("userid", userid).build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {

                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean datas) {
                        // The adapter's rows are replaced by the list in the response.
                        commonAdapter.setDatas(datas.getData());
                    }
                });
    }
    //刷新礼包界面
    public void onEventMainThread(GiftDatas command) {
        // EventBus calls this on the main thread for every posted GiftDatas, including the one
        // posted after a claim, and the list is reloaded silently so that had and num come fresh
        // from the server.
        initData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in onCreateView; after it, the fragment gets no more
        // refresh events.
        EventBus.getDefault().unregister(this);
    }
}
