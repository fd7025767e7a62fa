/*
 * Callback base for BaseData responses whose default error handling only logs the code and
 * message; subclasses override onError to do more.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.utils.LogUtil;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.e("request error: " + code + " " + msg);
    }
}
