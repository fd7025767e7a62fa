/*
 * Base for a channel SDK binding: the public initSDK, loginSDK, logoutSDK and paySDK log and call
 * abstract hooks that a subclass implements, and the protected helpers report outcomes to
 * XXSDK.onResult with fixed codes. A state enum tracks progress: initSucc sets StateInited and
 * loginSucc sets StateLogined. Login depends on init. If loginSDK runs before init, it sets a flag
 * and calls init, and initSDK retries the login after its own init call when that flag is set.
 */
package com.vivo.channel;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXSDKTools;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.statistics.util.Util;

import org.json.JSONObject;

public abstract class ChannelSdkBase {
    /**
     * Declaration order matters because the checks compare ordinals: StateDefault is 0,
     * StateIniting 1, StateInited 2, StateLogin 3 and StateLogined 4, so each later state also
     * passes the earlier checks.
     */
    protected enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    protected SDKState state = SDKState.StateDefault;
    protected Activity activity;
    private boolean loginAfterInit;

    {
        // Runs before any constructor body, so subclass methods can use activity from their first
        // call; it holds whatever context XXSDK returns when the instance is created.
        activity = XXSDK.getInstance().getContext();
    }


    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }


    /**
     * 获取定制化参数
     */
    protected abstract void getParams(XXSDKParams params);


    /**
     * 初始化SDK
     */
    protected abstract void init();

    /**
     * 登录SDK
     */
    protected abstract void login();

    /**
     * 登出SDK
     */
    protected abstract void logout();

    /**
     * 支付SDK
     */
    protected abstract void pay(XXPayParams info);

    /**
     * 退出SDK
     */
    protected abstract void exit();


    public boolean isInvokeLogin() {
        return state.ordinal() >= SDKState.StateLogin.ordinal();
    }

    private void parseSDKParams(XXSDKParams params) {
        Log.i("xinxin","f get params");
        getParams(params);
    }

    /**
     * The given uid goes under token and channel under source, plus device, agent and site values
     * read from the XXSDK context; if a put throws, the trace is printed and the partly filled
     * JSON is still returned.
     */
    protected String getThirdLoginParam(String uid,String channel){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("token",uid);
            jsonObject.put("source",channel);
            jsonObject.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
            jsonObject.put("agent_id", CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()));
            jsonObject.put("site_id", CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    protected void initSucc() {
        state = SDKState.StateInited;
        XXSDK.getInstance().onResult(XXCode.CODE_INIT_SUCCESS,"init success");
        Log.i("xinxin", "init success");
    }

    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    protected void loginSucc() {
        state = SDKState.StateLogined;
    }

    protected void logoutSucc() {
        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS,"logout success");
    }

    protected void exitSucc() {
        XXSDK.getInstance().onResult(XXCode.CODE_EXIT_SUCCESS,"exit success");
    }

    protected void paySucc() {
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS,"pay success");
    }

    protected void payCancel(){
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL,"pay cancel");
    }

    protected void payFail(){
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL,"pay fail");
    }

    public void initSDK(XXSDKParams params) {
        parseSDKParams(params);
        Log.i("xinxin", "f init sdk");
        init();
        if(loginAfterInit){
            loginSDK();
        }
    }

    public void loginSDK() {
        Log.i("xinxin","f login sdk");
        // Not yet initialised: the request is remembered and init is started instead, and the
        // actual login only happens when initSDK later sees loginAfterInit.
        if (!isInited()) {
            loginAfterInit = true;
            init();
            return;
        }

        // Without a network the call returns silently and leaves the state unchanged.
        if(!XXSDKTools.isNetworkAvailable(XXSDK.getInstance().getContext())){
            return;
        }
        state = SDKState.StateLogin;
        login();

    }

    public void logoutSDK() {
        Log.i("xinxin","f logout sdk");
        logout();
    }

    public void paySDK(XXPayParams info) {
        Log.i("xinxin","f pay sdk");
        pay(info);
    }
}
