/*
 * Shows and replaces the SDK's dialogs through one shared instance from `getDefault`. It keeps the
 * last anti-addiction tips dialog, agreement dialog and verification dialog in fields, so a new
 * tips or verify dialog can first close one that is still showing. Most methods build a new
 * fragment, attach an optional `Bundle` as its arguments, and show it on the fragment manager of
 * `XXSDKContext.getCurrentActivity()` under a fixed tag. Some methods pick a web activity or a
 * skin-specific dialog from `XxBaseInfo.gXinxinLogo`.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.model.ConfigBean;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.skin.comic.dialog.GiftBagDialog_ecy;
import com.zennolio.skin.comic.dialog.GiftContentDialog_ecy;
import com.zennolio.skin.female.GiftBagDialog_female;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

public class DialogManager {
    /**
     * Created lazily by `getDefault`. The dialog fields below hold state only within this shared
     * instance, not within other instances made with the public constructor.
     */
    private static DialogManager defaultInstance;
    private XxPreventIndulgenceTipsDialog xxPreventIndulgenceTipsDialog;
    private AgreementDialog xxAgreementDialog;
    private AuthenticationDialog authenticationDialog;

    public DialogManager() {

    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check keeps two threads from each creating one.
     */
    public static DialogManager getDefault() {
        if (defaultInstance == null) {
            synchronized (DialogManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new DialogManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 游戏防沉迷提示语弹框
     *
     * @param smBtns   防沉迷按钮列表
     * @param smMsg    防沉迷消息
     */
    public void showPreventIndulgenceTipsDialog(String[] smBtns, String smMsg) {
        // Returns without showing anything when there are no buttons; an empty or null message is
        // not checked here, unlike the bean overload.
        if (smBtns == null || smBtns.length == 0) {
            return;
        }

        // The raw buttons and message are wrapped into the same bean shape the other overload
        // takes, so the tips dialog reads one argument type.
        HeartArrivedBean.InfoBean infoBean = new HeartArrivedBean.InfoBean();
        infoBean.setSm_buttons(smBtns);
        infoBean.setSm_message(smMsg);
        HeartArrivedBean heartArrivedBean = new HeartArrivedBean();
        heartArrivedBean.setInfo(infoBean);

        // At most one tips dialog is shown at a time. A showing one is closed first, and so is a
        // showing verification dialog, so the tips replace it.
        if (xxPreventIndulgenceTipsDialog != null
                && xxPreventIndulgenceTipsDialog.getDialog() != null
                && xxPreventIndulgenceTipsDialog.getDialog().isShowing()) {
            xxPreventIndulgenceTipsDialog.dismissAllowingStateLoss();
        }

        if (authenticationDialog != null
                && authenticationDialog.getDialog() != null
                && authenticationDialog.getDialog().isShowing()) {
            authenticationDialog.dismissAllowingStateLoss();
        }


        xxPreventIndulgenceTipsDialog = new XxPreventIndulgenceTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeartArrivedBean", heartArrivedBean);
        xxPreventIndulgenceTipsDialog.setArguments(bundle);
        // Needs a current activity; the bean reaches the dialog under the "HeartArrivedBean"
        // argument key.
        xxPreventIndulgenceTipsDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "showPreventIndulgenceTipsDialog");
    }

    public void showPreventIndulgenceTipsDialog(HeartArrivedBean heartArrivedBean) {
        // Unlike the array overload, this returns on a missing info block or empty message and
        // does not check the button list.
        if (heartArrivedBean == null || heartArrivedBean.getInfo() == null || TextUtils.isEmpty(heartArrivedBean.getInfo().getSm_message())) {
            return;
        }
        if (xxPreventIndulgenceTipsDialog != null
                && xxPreventIndulgenceTipsDialog.getDialog() != null
                && xxPreventIndulgenceTipsDialog.getDialog().isShowing()) {
            xxPreventIndulgenceTipsDialog.dismissAllowingStateLoss();
        }

        if (authenticationDialog != null
                && authenticationDialog.getDialog() != null
                && authenticationDialog.getDialog().isShowing()) {
            authenticationDialog.dismissAllowingStateLoss();
        }

        xxPreventIndulgenceTipsDialog = new XxPreventIndulgenceTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeartArrivedBean", heartArrivedBean);
        xxPreventIndulgenceTipsDialog.setArguments(bundle);
        xxPreventIndulgenceTipsDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "showPreventIndulgenceTipsDialog");
    }

    /**
     * Both buttons run the matching `ClickCallback` method first, when one is given, and then
     * always close the dialog. `canCancel` controls back-press and outside-tap dismissal, and
     * `gravity` is passed to the dialog unchanged.
     */
    public void showCommonDialog(Activity mActivity, String title, String content, boolean isShowOneBtn, boolean canCancel, boolean gravity, ClickCallback clickCallback) {
        if (mActivity == null || mActivity.isFinishing()) {
            LogUtil.e("mActivity is null");
            return;
        }
        XxCommomDialog xxCommomDialogs = new XxCommomDialog();
        xxCommomDialogs.setConfig(title, content, isShowOneBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onLeftClick();
                }
                xxCommomDialogs.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickCallback != null) {
                    clickCallback.onRightClick();
                }
                xxCommomDialogs.dismiss();
            }
        }, gravity);
        xxCommomDialogs.setCancelable(canCancel);
        xxCommomDialogs.show(mActivity.getFragmentManager(), "showTipDialog");

    }

    public void showBindPhone(Activity activity, final Bundle bundle) {

        if (activity == null || activity.isFinishing()) {
            LogUtil.e("mActivity is null");
            return;
        }


        // On the "redpacket" skin, or when `MORI_SDK_URL()` is true, binding opens a web page
        // instead of a native dialog. Only the bundle's "isForce" boolean is passed on, false when
        // the bundle is null or lacks it.
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) {
            boolean isForce = false;
            if (bundle != null) {
                isForce = bundle.getBoolean("isForce");
            }
            XxWebActivity_redpacket.startAct(activity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.BIND_PHONE, isForce);
        } else {

            // The native path hands the whole bundle to the dialog as its arguments.
            BindingPhoneDialog xxBindingPhoneDialog = new BindingPhoneDialog();
            if (bundle != null) {
                xxBindingPhoneDialog.setArguments(bundle);
            }
            xxBindingPhoneDialog.show(activity.getFragmentManager(), "XxBindingPhoneDialog");
        }

    }

    public void showContactCustomerServices(Activity activity) {
        // Same skin switch as `showBindPhone`, but without the null/finishing check, so `activity`
        // must be live.
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) {
            XxWebActivity_redpacket.startAct(activity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.CUSTOMERCENTER);
        } else {
            ContactCustomerServicesDialog servicesDialog = new ContactCustomerServicesDialog();
            servicesDialog.show(activity.getFragmentManager(), "xxContactCustomerServicesDialog");
        }

    }

    public void showVerifyDialog(Activity activity, Bundle bundle) {

        // Replaces any verification dialog still showing, and records the new one so the tips
        // methods can close it later.
        if (authenticationDialog != null
                && authenticationDialog.getDialog() != null
                && authenticationDialog.getDialog().isShowing()) {

            authenticationDialog.dismissAllowingStateLoss();
        }

        authenticationDialog = new AuthenticationDialog();
        if (bundle != null) {
            authenticationDialog.setArguments(bundle);
        }
        authenticationDialog.show(activity.getFragmentManager(), "xxAuthenticationDialog");
    }

    public void showNoticeDialog(Activity activity) {
        // Despite the name, this opens the common web activity on the user-agreement URL, passed
        // as the "url" extra, rather than a dialog.
        activity.startActivity(new Intent(activity, XxCommonWebActivity.class).putExtra("url", BaseService.USER_AGREEMENTURL));
    }

    public void showAgreementDialog(Activity activity, boolean isOneButton, ConfigBean.Gamedict gamedictBean, AgreementCheckCallBack checkCallBack) {
        if (gamedictBean == null) {
            return;
        }

        // One agreement dialog instance is reused across calls.
        if (xxAgreementDialog == null) {
            xxAgreementDialog = new AgreementDialog();
        }
        // While that instance is attached, a second call does nothing, including not replacing its
        // callback or texts. This keeps the same fragment from being added twice.
        if (!xxAgreementDialog.isAdded() && !xxAgreementDialog.isVisible() && !xxAgreementDialog.isRemoving() && xxAgreementDialog.getTag() == null) {
            xxAgreementDialog.setAgreementCallback(checkCallBack);
            xxAgreementDialog.setAgreement(isOneButton, gamedictBean.getGametitle(), gamedictBean.getGametext(),
                    gamedictBean.getGametextment(), gamedictBean.getGameage(),
                    gamedictBean.getGamepriv(), gamedictBean.getGametextpriv());

            // Committed allowing state loss so it can run after the activity has saved state.
            activity.getFragmentManager().beginTransaction().add(xxAgreementDialog, "XxAgreementDialog").commitAllowingStateLoss();
        }
    }

    public void showAccountDialog(LogOutListern logOutListern) {
        AccountDialog accountDialog = new AccountDialog(logOutListern);
        accountDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxUserCenterDialog");
    }

    public void showAccountUpgradeDialog() {
        AccountUpgradeDialog accountUpgradeDialog = new AccountUpgradeDialog();
        accountUpgradeDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxAccountUpgradeDialog");
    }

    public void showChangePsdDialog() {
        ChangePsdDialog changePsdDialog = new ChangePsdDialog();
        // Shares the "xxUserCenterDialog" tag with `showAccountDialog`, so a lookup by that tag
        // cannot tell the two apart.
        changePsdDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxUserCenterDialog");
    }

    public void showCouponDialog(Bundle bundle) {
        CouponDialog couponDialog = new CouponDialog();
        if (bundle != null) {
            couponDialog.setArguments(bundle);
        }
        couponDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxCouponDialog");
    }

    /**
     * Each call creates a fresh deletion dialog, which reads the current session flags in its own
     * `initView`.
     */
    public void showDelAccountDialog() {
        DelAccountDialog delAccountDialog = new DelAccountDialog();
        delAccountDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "DelAccountDialog");
    }

    public void showForgetPsdDialog() {
        ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
        forgetPsdDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxForgetPsdDialog");
    }

    public void showGetGiftCodeDialog(Bundle bundle) {
        GetGiftCodeDialog getGiftCodeDialogs = new GetGiftCodeDialog();
        if (bundle != null) {
            getGiftCodeDialogs.setArguments(bundle);
        }
        getGiftCodeDialogs.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxGetGiftCodeDialog");
    }

    public void showGiftBagDialog() {

        // A switch on a String throws `NullPointerException` when `gXinxinLogo` is null, so the
        // skin name must be set before this is called. Unlisted skins get the default dialog.
        switch (XxBaseInfo.gXinxinLogo) {
            case "ecy":
                GiftBagDialog_ecy giftBagDialogEcy = new GiftBagDialog_ecy();
                giftBagDialogEcy.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxGiftBagDialog");
                break;

            case "female":
                GiftBagDialog_female giftBagDialogFemale = new GiftBagDialog_female();
                giftBagDialogFemale.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxGiftBagDialog");
                break;

            default:
                GiftBagDialog giftBagDialog = new GiftBagDialog();
                giftBagDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxGiftBagDialog");
                break;
        }


    }

    public void showGiftContentDialog(Bundle bundle) {

        switch (XxBaseInfo.gXinxinLogo) {

            // For these skins the case falls through to `break`, so no gift content dialog is
            // shown and the bundle is ignored.
            case "rural":
            case "mori":
            case "maoxian":
            case "qiji":
            case "qiji2":
            case "shiqi":

                break;
            case "ecy":

                GiftContentDialog_ecy giftContentDialogEcy = new GiftContentDialog_ecy();
                if (bundle != null) {
                    giftContentDialogEcy.setArguments(bundle);
                }
                giftContentDialogEcy.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxGiftContentDialog");
                break;

            // Every skin not named above, including "female", gets the default content dialog with
            // the bundle as arguments.
            default:
                GiftContentDialog giftContentDialog = new GiftContentDialog();
                if (bundle != null) {
                    giftContentDialog.setArguments(bundle);
                }
                giftContentDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "xxGiftContentDialog");
                break;
        }
    }

    public void showTurnHideDialog() {
        // No arguments and no replacement check: each call shows another instance under the same
        // tag.
        XxTurnHideDialog xxTurnHideDialog = new XxTurnHideDialog();
        xxTurnHideDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), "XxTurnHideDialog");
    }


}
