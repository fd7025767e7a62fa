package com.zennolio.gamesdk.utils;

import android.os.Handler;

/**
 * 客服未读消息轮询
 */
public class OnlineChatUtils {

    public static boolean unread;
    private static Handler mHandler = new Handler();
    private static Runnable runnable;
    public static String ONLINE_CHAT_STATUS_EVENT = "onlineChatStatus";

    public static void getUnReadTip() {
        removeRequest();
        runnable = new Runnable() {
            public void run() {
                mHandler.postDelayed(this, 5 * 60 * 1000);//五分钟请求一次
                ServicesUtil.getChatUnRead();
            }
        };
        mHandler.postDelayed(runnable, 2 * 1000);
    }

    // 移除请求
    public static void removeRequest() {
        try {
            if (mHandler != null && runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
