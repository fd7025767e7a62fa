package com.zennolio.gamesdk.utils;

import android.app.Activity;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.OnlinceChatBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import de.greenrobot.event.EventBus;

public class ServicesUtil {

    /**
     * 注销
     */
    public static void unLogin(Activity activity, final UnLoginServiceCallback callback) {
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, "网络错误");
            return;
        }
        XxHttpUtils.getInstance().postBASE_URL().addDo("unlogin").isShowprogressDia(true, activity, "正在注销")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

            @Override
            protected void onNext(LoginReturn results) {
                TurnHideSensorUtils.getInstance().unRegisterSensor();
                OnlineChatUtils.removeRequest();
                if (callback != null) {
                    callback.onNext();
                }
            }

            @Override
            protected void onError(int errorCord, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCord, errorMsg);
                }
            }
        });
    }

    /**
     * 获取未读信息
     */
    public static void getChatUnRead() {
        XxHttpUtils.getInstance().postBASE_URL().addDo("kfUnRead").build().execute(new CallBackAdapter<OnlinceChatBean>(OnlinceChatBean.class) {
            @Override
            protected void onNext(OnlinceChatBean result) {
                OnlineChatUtils.unread = result.getData().getOnkf_unread() == 1 ? true : false;
                EventBus.getDefault().post(OnlineChatUtils.ONLINE_CHAT_STATUS_EVENT);

                if (result.getData().getOnkf_unread() == 1)//有新消息，停止轮询
                    OnlineChatUtils.removeRequest();
            }

        });
    }
}
