/*
 * Real-name verification result: the common fields plus a DataBean with an int adult flag and a
 * mobile number, all exposed through getters only.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 实名认证结果
 */
public class AuthenticationBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int adult;//是否是成人
        private String mobile;

        public int getAdult() {
            return adult;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
