/*
 * Mutable holder for one request's settings: url, tag, query params, headers, a raw parameter
 * string, the host Activity and progress-dialog options. It has only getters and setters, and
 * every field starts null or false.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

public class ParamsBean {
    private String url;
    /**
     * Holds a strong reference, so a ParamsBean that is kept alive also keeps this Activity alive.
     */
    private Activity mActivity;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    private String mParameters;
    /**
     * Starts false, so no progress dialog is requested unless setShowprogressDia(true) is called.
     */
    private boolean isShowprogressDia;
    private boolean isTimeDelay;
    private String diaMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        isShowprogressDia = showprogressDia;
    }

    public boolean isTimeDelay() {
        return isTimeDelay;
    }

    public void setTimeDelay(boolean timeDelay) {
        isTimeDelay = timeDelay;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }
}
