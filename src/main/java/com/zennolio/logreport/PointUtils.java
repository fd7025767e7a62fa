/*
 * Reports a tracking event. It logs the event, then posts the event, the order id and the message
 * to the event-trace address from BaseService. execute is called without a callback, and nothing
 * is returned to the caller.
 */
package com.zennolio.logreport;

import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.LogUtil;

/**
 * 埋点上报（事件通道统计接口）
 */
public class PointUtils {

    public static void getBurialPonit(String event, String orderId, String msg) {
        LogUtil.i("point:" + event + "," + orderId + "," + msg);
        XxHttpUtils.getInstance().post()
                .url(BaseService.getInstance().EVENT_TRACE())
                .addParams("event", event)
                .addParams("order_id", orderId)
                .addParams("msg", msg)
                .build()
                .execute();
    }
}
