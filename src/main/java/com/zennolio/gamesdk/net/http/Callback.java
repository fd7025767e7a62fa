/*
 * Parses each successful HTTP response body into the type given to the constructor and routes it
 * by its ret field. A ret of 1 goes to onNext, 100002 goes to onErrorBySm, and any other ret goes
 * to onError plus both onErrorData hooks. An exception thrown while parsing or dispatching is
 * reported to onError with code -10086. An error field of -7 also starts a silent re-login with
 * the saved account, and the new session then feeds the phpsessid parameter that the request
 * builders add. Transport failures arrive in onFailure and are passed on to onError.
 */
package com.zennolio.gamesdk.net.http;

import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> extends CommomCallBack {
    /**
     * Target type for JsonUtils.fromJson; it should describe T, because the parsed result is cast
     * to T without a check.
     */
    private Type mType;

    public Type getmType() {
        return mType;
    }

    public Callback(Type mType) {
        this.mType = mType;
    }


    @Override
    public void onSucceed(String response, String url, XxHttpRequest request) {
        T t = null;
        try {
            t = (T) JsonUtils.fromJson(response, mType);
            if (t == null) {
                Log.e("xinxin", "onSucceed,but t is null: " + response + ";;" + url);
            }
            // Closed before any hook runs, so the dialog is dismissed on success and on every
            // server error alike.
            XxLoadingDialog.cancelDialogForLoading();
            if (t.getRet() == 1) {//请求成功
                //返回正常数据
                onNext(t);
            } else {
                // The error field is checked apart from ret, so the re-login runs alongside
                // whichever error hook is chosen below.
                if (t.getError() == -7) {
                    loginBack();
                }
                // 100002 goes only to onErrorBySm; onError and the onErrorData hooks are not
                // called for it.
                if (t.getRet() == 100002) {
                    onErrorBySm(t);
                } else {
                    onError(t.getRet(), t.getMsg());
                    // Both onErrorData overloads run after onError: this one gets the raw code,
                    // message, url and the request's joined parameter string, and the next one
                    // gets the parsed object.
                    onErrorData(t.getRet(), t.getMsg(), url, request.mParameters);
                    onErrorData(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from parsing and from the hooks themselves, onNext included, land here;
            // the user-facing text names the request's do action, while onErrorData gets the
            // exception message.
            onError(-10086, "请求失败:" + request.params.get("do"));
            onErrorData(-10086, "请求失败:" + e.getMessage(), url, request.mParameters);
        }
    }

    /**
     * These three hooks do nothing by default, so a subclass overrides only the ones it needs.
     */
    public void onErrorData(T t) {

    }

    public void onErrorData(int code, String msg, String url, String postParams) {

    }

    public void onErrorBySm(T t) {

    }

    /**
     * error 返回 -7 时用本地保存的账号重新登录
     */
    private void loginBack() {
        // Reads the account and password saved under these keys, with an empty string as the
        // default.
        String uname = (String) SPUtils.get(XXSDKContext.getContext(), "xinxin_account", "");
        //需要区分密码类型：快速注册玩家或普通注册玩家
        String psd = (String) SPUtils.get(XXSDKContext.getContext(), "xinxin_password", "");
        // A stored password of exactly 32 characters is sent as type 2 and any other length as
        // type 1; for example, length 32 gives "2" and length 8 gives "1".
        int type = psd.length() == 32 ? 2 : 1; //32位密码按 type=2 处理

        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .addParams("type", type + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        ToastUtils.toastShow(XXSDKContext.getContext(), "已重新登录链接");
                        // Stores the new session globally and replaces the user's token if a user
                        // exists; the builders read that token first and fall back to gSessionObj
                        // when filling phpsessid.
                        XxBaseInfo.gSessionObj = results;
                        if (XXSDK.getInstance().getUser() != null) { //请求先取用户的 token
                            XXSDK.getInstance().getUser().setToken(results.getSessionid());
                        }
                    }

                    // A failed re-login is dropped without notice.
                    @Override
                    protected void onError(int code, String msg) {

                    }
                });
    }

    @Override
    public void onFailure(int code, String msg) {
        //访问受限
        if (code == 405) {
            // For a 405, the message becomes a restricted-access notice followed by the device's
            // network IP from MobileInfoUtil.
            msg = "访问受限,请联系客服" + "\nIP:" + MobileInfoUtil.getNetIp();
        }
        onError(code, msg);
    }


    //返回错误原因
    protected abstract void onError(int code, String msg);

    //请求返回正常结果
    protected abstract void onNext(T t);

}
