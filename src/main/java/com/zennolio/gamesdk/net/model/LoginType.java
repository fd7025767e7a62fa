/*
 * Login or payment type result: a platform identifier string plus a list of permission entries,
 * each with a name and description. Only the nested ListsBean is Serializable, not the outer
 * result.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * 登录/支付方式：platform 为平台标识，lists 为需提示的权限
 */
public class LoginType extends BaseData {

    private String platform;
    private List<ListsBean> lists;

    public String getPlatform() {
        return platform;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean implements Serializable {
        private String name;//权限名称
        private String desc;//用途说明

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
