/*
 * A lazily created singleton that hands out new GET and POST form builders, where the POST
 * builders can come with the account or pay base address from BaseService already set. Each call
 * returns a fresh builder, so no builder is shared between two requests.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.service.BaseService;

public class XxHttpUtils {
    public static XxHttpUtils mInstance;
    //默认接口地址
    public static final int BASEURLYPE = 1;
    //充值接口地址
    public static final int BASE_PAY_URLTYPE = 2;
    //返回数据地址
    public static final int DATAS_URLTYPE = 3;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized XxHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (XxHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new XxHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public GetBuilder get() {
        GetBuilder bulider = new GetBuilder();
        return bulider;
    }

    /**
     * No url is preset; set one with url() before the first parameter call, which needs it for the
     * signature check.
     */
    public PostFormBuilder post() {
        PostFormBuilder builder = new PostFormBuilder();
        return builder;
    }

    public PostFormBuilder postBASE_URL() {
        PostFormBuilder builder = new PostFormBuilder(BaseService.getInstance().BASE_ACCOUNT_URL());
        return builder;
    }

    public PostFormBuilder postBASE_PAY_URL() {
        PostFormBuilder builder = new PostFormBuilder(BaseService.getInstance().BASE_PAY_URL());
        return builder;
    }

    public PostFormBuilder postDATAS_URL() {
        // Uses the same account address as postBASE_URL.
        PostFormBuilder builder = new PostFormBuilder(BaseService.getInstance().BASE_ACCOUNT_URL());
        return builder;
    }

    public PostFormBuilder postURL_ORDER_URL() {
        // Uses the same pay address as postBASE_PAY_URL.
        PostFormBuilder builder = new PostFormBuilder(BaseService.getInstance().BASE_PAY_URL());
        return builder;
    }

}
