/*
 * Shows a dialog that links a phone number to the signed-in account through two server calls, a
 * code request and the bind itself. onClick checks that the needed fields are non-empty and then
 * calls getPhoneCode or bindPhone. Both methods take the user name and token from
 * XxBaseInfo.gSessionObj when it exists, and from the XXSDK user otherwise. A successful code
 * request starts the countdown button. A successful bind marks the session object and the user as
 * bound, notifies XxConnectSDK, posts a BindPhoneEvent on EventBus and closes the dialog. When the
 * dialog is opened with the isForce argument, closing it also logs the user out.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.BindPhoneBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener{

    private CustomEditText xinxin_account_phone;
    private CustomEditText xinxin_et_input_code;
    private Button xinxin_btn_bind_phone;
    private CountDownTimerButton xinxin_btn_get_code ;
    private ImageView xinxin_iv_close_dia;
    private boolean isForce; // 绑定手机号是否处于强制，如果是强制，点击× 要执行登出操作

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_account_phone = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_phone"));
        xinxin_et_input_code = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_btn_bind_phone = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);
        // The report code for the inflate-finish report is "310" for a normal opening and is
        // replaced by "140" when the dialog is forced.
        String code = "310";
        // With no arguments, isForce stays false, so the close button only dismisses the dialog.
        if(getArguments() != null){
            isForce = getArguments().getBoolean("isForce");
            if(isForce){
                code = "140";
                setCancelable(false); // 如果绑定手机号是设置强制的，则不能点击外部消失弹框
            }
        }
        addViewInflateFinishReport(view,code);
        // This runs after the argument check, so the dialog is non-cancelable in both the forced
        // and the unforced case.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if(v== xinxin_btn_get_code){
            // The field's hint doubles as the toast text, so an empty phone field shows its own
            // hint as the prompt.
            if(TextUtils.isEmpty(xinxin_account_phone.getText())){
                ToastUtils.toastShow(mContext,xinxin_account_phone.getHint().toString());
            }else{
                getPhoneCode();
            }

        }else if(v== xinxin_btn_bind_phone){
            // The phone is checked before the code, so when both fields are empty only the phone
            // hint is shown.
            if(TextUtils.isEmpty(xinxin_account_phone.getText())){
                ToastUtils.toastShow(mContext,xinxin_account_phone.getHint().toString());
            }else if(TextUtils.isEmpty(xinxin_et_input_code.getText())){
                ToastUtils.toastShow(mContext,xinxin_et_input_code.getHint().toString());
            }else{
                bindPhone();
            }
        }else if(v == xinxin_iv_close_dia){
            // In forced mode, closing starts the unLogin call, but the dismiss below runs at once
            // and does not wait for the callback.
            if(isForce){
                ServicesUtil.unLogin(mContext,new UnLoginServiceCallback(){

                    @Override
                    public void onNext() {
                        // On logout success the result goes to XXSDK as CODE_LOGOUT_SUCCESS, and
                        // the isautologin preference is set to false.
                        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                        SPUtils.put(mContext, "isautologin", false);
                    }

                    @Override
                    public void onError(int ret, String msg) {
                        ToastUtils.toastShow(mContext,msg);
                    }
                });
            }
            dismissAllowingStateLoss();
        }
    }

    private void bindPhone(){
        String uname ;
        // The session object takes precedence over the XXSDK user, both for the name here and for
        // the token below.
        if(XxBaseInfo.gSessionObj== null){
            uname = XXSDK.getInstance().getUser().getUsername();
        }else{
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        String token;
        if(XxBaseInfo.gSessionObj== null){
            token = XXSDK.getInstance().getUser().getToken();
        }else{
            token =  XxBaseInfo.gSessionObj.getSessionid();
        }
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_BIND_PHONE_BINDING);
        // The bind request sends the user name, the trimmed code and the token as phpsessid; the
        // phone number is sent only in the code request.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .addParams("uname",uname)
                .isShowprogressDia(true,mContext,"正在绑定手机...")
                .addParams("code",xinxin_et_input_code.getText().toString().trim())
                .addParams("phpsessid",token)
                .build()
                .execute(new Callback<BindPhoneBean>(BindPhoneBean.class) {
                    @Override
                    protected void onNext(BindPhoneBean bean) {
                        // Each holder of login state is updated only if present: the session
                        // object gets "1" plus the mobile returned by the server, and the user
                        // gets 1.
                        if(XxBaseInfo.gSessionObj!=null){
                            XxBaseInfo.gSessionObj.setBindPhone("1");
                            XxBaseInfo.gSessionObj.setMobile(bean.getMobile());
                        }
                        if(XXSDK.getInstance().getUser()!=null){
                            XXSDK.getInstance().getUser().setBindPhone(1);
                        }
                        ToastUtils.toastShow(mContext,"手机绑定成功");
                        // The server's ret and msg are relayed to XxConnectSDK, and
                        // BindPhoneEvent(true) is posted before the dialog closes.
                        XxConnectSDK.getInstance().setBindPhoneSucc(bean.getRet(),bean.getMsg());
                        BindPhoneEvent bindPhoneEvent = new BindPhoneEvent(true);
                        EventBus.getDefault().post(bindPhoneEvent);
                        dismissAllowingStateLoss();
                    }
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(mContext,msg);
                        // On failure the dialog stays open for another try, and ret and msg are
                        // reported to XxConnectSDK.
                        XxConnectSDK.getInstance().setBindPhoneFail(ret,msg);
                    }
                });
    }

    /**
     * Uses the same identity lookup as bindPhone, but this request carries the trimmed phone
     * number instead of a code.
     */
    private void getPhoneCode(){
        String uname ;
        if(XxBaseInfo.gSessionObj== null){
            uname = XXSDK.getInstance().getUser().getUsername();
        }else{
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        String token;
        if(XxBaseInfo.gSessionObj== null){
            token = XXSDK.getInstance().getUser().getToken();
        }else{
            token =  XxBaseInfo.gSessionObj.getSessionid();
        }
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname",uname)
                .isShowprogressDia(true,mContext,"正在获取验证码...")
                .addParams("phone",xinxin_account_phone.getText().toString().trim())
                .addParams("phpsessid",token)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(mContext,"验证码已发送");
                        // The countdown starts only on success, so no countdown runs after a
                        // failed request.
                        xinxin_btn_get_code.startTimer();
                    }
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(mContext,msg);
                    }
                });
    }
}
