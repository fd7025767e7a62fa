/*
 * Runs one built request. execute stores the callback and checks connectivity, then either reports
 * failure 555 at once or shows an optional loading dialog and sends the request asynchronously
 * through OkHttpManger. The response body goes to callback.onAfter, and coded failures go to
 * onFailure or onFailWithTip after the loading dialog is closed. syncWithOkhttp sends the same
 * url, method and parameter string on the calling thread and returns the raw response.
 */
package com.zennolio.gamesdk.net.http;

import android.content.DialogInterface;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.okhttp3.XinxinCallBack;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import okhttp3.Response;

import java.io.IOException;

public class RequestCall implements DialogInterface.OnCancelListener {

    private XxHttpRequest xxHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Set only by execute(callback); when it is null, every handler skips notification.
     */
    private CommomCallBack callback;
    /**
     * The builders pass OkHttpManger.GetMethod or OkHttpManger.PostMethod here.
     */
    private int method;

    public void doGetData() {

        //判断网络
        if (!CommonFunctionUtils.isNetWorkAvailable(XXSDKContext.getContext())) {
            // Offline: shows a toast, reports code 555 and sends nothing.
            ToastUtils.toastShow(XXSDKContext.getContext(), "网络错误");
            if (callback != null) {
                callback.onFailure(555, "网络异常");
            }
        } else {
            // The dialog is shown only for requests carrying a ParamsBean with the flag set, using
            // its Activity and message.
            if (xxHttpRequest.paramsBean != null && xxHttpRequest.paramsBean.isShowprogressDia()) {
                XxLoadingDialog.showDialogForLoading(xxHttpRequest.paramsBean.getmActivity(), xxHttpRequest.paramsBean.getDiaMsg(), true);
            }
            callWithOkHttp();
        }

    }

    private void callWithOkHttp() {
        //参数中含密码和会话，不写入日志
        LogUtil.ir("url-" + xxHttpRequest.url);
        OkHttpManger.getInstance().postAsynBackString(xxHttpRequest.url, method, xxHttpRequest.mParameters, new XinxinCallBack() {
            @Override
            public void onResponse(String response) {
                String action = "";
                try {
                    // The dialog is closed here only for requests with a do action other than
                    // reg_msg; a missing params map or do value is caught, so the callback still
                    // receives the response.
                    if (xxHttpRequest.params.containsKey("do") && !xxHttpRequest.params.get("do").equals("reg_msg")) {
                        action = xxHttpRequest.params.get("do");
                        XxLoadingDialog.cancelDialogForLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // onAfter receives the raw body, the url and the request; parsing is left to
                    // the callback.
                    callback.onAfter(response, xxHttpRequest.url, xxHttpRequest);
                }
                LogUtil.er(xxHttpRequest.url + ">>>do=" + action + "\n" + response);
            }

            @Override
            public void onFail(Exception e) {
                try {
                    XxLoadingDialog.cancelDialogForLoading();
                } catch (Exception xe) {
                    xe.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e, int code) {
                XxLoadingDialog.cancelDialogForLoading();
                if (callback != null) {
                    // The exception message becomes the failure text; Callback turns code 405 into
                    // its restricted-access notice.
                    callback.onFailure(code, e.getMessage());
                }
            }

            @Override
            public void onFailWithTip(Exception e, int code) {
                try {
                    XxLoadingDialog.cancelDialogForLoading();
                } catch (Exception xe) {
                    xe.printStackTrace();
                }
                if (callback != null) {
                    // Passes the code and message on through the callback's tip variant after
                    // closing the dialog.
                    callback.onFailWithTip(code, e.getMessage());
                }
            }
        });
    }


    /**
     * Bypasses the network check, the dialog and the callback that doGetData uses; I/O failures
     * are thrown to the caller.
     */
    public Response syncWithOkhttp() throws IOException {
        return syncWithOkhttp(xxHttpRequest.url, method, xxHttpRequest.mParameters);
    }

    /**
     * 同步请求数据
     *
     * @param url    接口地址
     * @param method 请求方式
     * @param params 拼接好的参数
     * @return 响应
     */
    public Response syncWithOkhttp(String url, int method, String params) throws IOException {
        return OkHttpManger.getInstance().execute(url, method, params);
    }


    public RequestCall(XxHttpRequest xxHttpRequest, int method) {
        this.xxHttpRequest = xxHttpRequest;
        this.method = method;
    }

    public void execute(CommomCallBack callback) {
        this.callback = callback;
        doGetData();
    }

    /**
     * Keeps any callback left by an earlier execute(callback), or none.
     */
    public void execute() {
        doGetData();
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }


    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
