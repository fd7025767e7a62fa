/*
 * Result with a nested DataBean that holds one int unread flag, which reads 0 when unset.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 在线客服未读消息
 */
public class OnlinceChatBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int onkf_unread;//1 有未读消息

        public int getOnkf_unread() {
            return onkf_unread;
        }
    }
}
