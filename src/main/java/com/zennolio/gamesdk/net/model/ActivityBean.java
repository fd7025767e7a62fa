/*
 * Result of the activity popup query: the common BaseData fields plus a nested DataBean with a
 * show flag, an image url and a target url.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 活动弹窗
 */
public class ActivityBean extends BaseData {

    private DataBean data;

    /**
     * Null unless the data field was filled, so check it before reading the nested values.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean status;//是否显示活动
        private String imageUrl;
        private String url;//活动页地址

        public boolean isStatus() {
            return status;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
