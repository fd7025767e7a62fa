/*
 * Response model for placing an order: the BaseData fields plus a nested OrderResult. OrderResult
 * carries the order id, the notify URL, the text for the pay screen, the discount and
 * anti-addiction popup content. ShowObj holds the three text blocks shown on the pay screen.
 */
package com.zennolio.game.sdk.order;

import com.zennolio.gamesdk.net.model.BaseData;

import java.io.Serializable;

/**
 * 下单（op=get_oi）的返回
 */
public class Order extends BaseData {
    /**
     * Stays null until a response fills it, so read the nested fields only after checking this.
     */
    private OrderResult data;

    public OrderResult getData() {
        return data;
    }

    /**
     * Unlike ShowObj and DisCount, this class does not implement Serializable, so it cannot be put
     * whole into a Bundle or Intent as a Serializable.
     */
    public static class OrderResult {
        private String oi;//订单号
        private String ntfUrl;//支付回调地址
        private ShowObj showObj;
        private DisCount discount;
        private int is_sm_pop;//1 时弹出防沉迷提示
        private String[] sm_buttons;
        private String sm_message;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public ShowObj getShowObj() {
            return showObj;
        }

        public DisCount getDiscount() {
            return discount;
        }

        public int getIs_sm_pop() {
            return is_sm_pop;
        }

        public String[] getSm_buttons() {
            return sm_buttons;
        }

        public String getSm_message() {
            return sm_message;
        }
    }

    /**
     * 支付界面展示的价格、标题和说明
     */
    public static class ShowObj implements Serializable {
        private String title_block;
        private String body_block;
        private String desc_block;

        public String getTitle_block() {
            return title_block;
        }

        public String getBody_block() {
            return body_block;
        }

        public String getDesc_block() {
            return desc_block;
        }
    }
}
