/*
 * Wraps a list of LoginInfo account records; the list is null when unset.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * 本设备登录过的账号列表
 */
public class GetUuidBean extends BaseData {

    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
