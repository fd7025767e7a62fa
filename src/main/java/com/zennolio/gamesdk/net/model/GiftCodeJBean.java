/*
 * Gift claim result with a top-level code string and a DataBean of three boolean requirement
 * flags.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 领取礼包结果：code 为兑换码；失败时 data 说明领取条件
 */
public class GiftCodeJBean extends BaseData {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each flag reads false when unset, and getData itself returns null when the block is absent.
     */
    public static class DataBean {
        private boolean needPayMore;//需充值更多
        private boolean needBindPhone;
        private boolean needBindIdCard;

        public boolean isNeedPayMore() {
            return needPayMore;
        }

        public boolean isNeedBindPhone() {
            return needBindPhone;
        }

        public boolean isNeedBindIdCard() {
            return needBindIdCard;
        }
    }
}
