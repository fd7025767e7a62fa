/*
 * List response in which each DataBean carries only a title string; the list is null when unset.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * 支付页跑马灯公告
 */
public class NoticeBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
