/*
 * Voucher list response nested three levels deep: getData, then getList, then the active and
 * inactive lists. Any level can be null when unset, so callers walk the chain with null checks.
 * Inactive entries inherit every active field and add an id and a re-claim flag.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * 代金券列表：active 可用，inactive 已使用/已过期
 */
public class CouponBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        /**
         * Keeps two separate lists instead of one list with a status field; either list can be
         * null or empty on its own.
         */
        public static class ListBean {
            private List<ActiveBean> active;
            private List<InactiveBean> inactive;

            public List<ActiveBean> getActive() {
                return active;
            }

            public List<InactiveBean> getInactive() {
                return inactive;
            }

            public static class ActiveBean {
                private String coupon_code;
                private String title;
                private String description;
                private float coupon_money;//面额
                private int min_order_money;//满多少可用
                /**
                 * Expiry comes in two forms, a raw value and display text; both are plain strings
                 * and nothing here parses them.
                 */
                private String expire_date;
                private String expire_date_text;

                public String getCoupon_code() {
                    return coupon_code;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public float getCoupon_money() {
                    return coupon_money;
                }

                public int getMin_order_money() {
                    return min_order_money;
                }

                public String getExpire_date() {
                    return expire_date;
                }

                public String getExpire_date_text() {
                    return expire_date_text;
                }
            }

            /**
             * Extending ActiveBean lets the title, amount, threshold and expiry getters work on
             * used or expired vouchers too; only coupon_id and one_more are new.
             */
            public static class InactiveBean extends ActiveBean {
                private String coupon_id;
                private int one_more;//1 可再次领取

                public String getCoupon_id() {
                    return coupon_id;
                }

                public int getOne_more() {
                    return one_more;
                }
            }
        }
    }
}
