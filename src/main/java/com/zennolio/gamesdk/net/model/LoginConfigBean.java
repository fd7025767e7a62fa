/*
 * Carries configuration values in a data field that holds a nested DataBean, which can in turn
 * hold an EventInfo. The outer class, DataBean and EventInfo all implement Serializable. The
 * fields declared here are only Strings, primitives, a String array or these nested types, so that
 * graph can pass through Java serialization. Every member is a plain getter or setter: ints start
 * at 0, booleans at false and object fields at null.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

public class LoginConfigBean extends BaseData implements Serializable {

    /**
     * Null until set. getData hands back this same DataBean instance, so changes made through it
     * show up in this bean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Its note gives 0 as off and 1 as on. Like the other int switches in this class, it reads
         * 0 until set.
         */
        private int club_state;  //俱乐部开关 0关闭1开启
        private String club_url; //俱乐部链接
        private int coupon_open;
        private int destroy_window;
        /**
         * Unlike the int switches beside it this is a boolean. It defaults to false, and its
         * getter is isCouponHdState rather than a get method.
         */
        private boolean couponHdState; //券活动开关
        private String couponHdUrl;     //券活动地址
        private EventInfo eventInfo;
        private int float_window;
        private int red_tip;
        private int switch_official;
        private String official_url;
        private int ym_hb;

        /**
         * The getter returns and the setter stores this array itself, not a copy, so writes to the
         * returned array change the bean. The array is null until set.
         */
        private String[] internal_imeis;

        public int getClub_state() {
            return club_state;
        }

        public void setClub_state(int club_state) {
            this.club_state = club_state;
        }

        public String getClub_url() {
            return club_url;
        }

        public void setClub_url(String club_url) {
            this.club_url = club_url;
        }

        public boolean isCouponHdState() {
            return couponHdState;
        }

        public void setCouponHdState(boolean couponHdState) {
            this.couponHdState = couponHdState;
        }

        public String getCouponHdUrl() {
            return couponHdUrl;
        }

        public void setCouponHdUrl(String couponHdUrl) {
            this.couponHdUrl = couponHdUrl;
        }

        public int getYm_hb() {
            return ym_hb;
        }

        public void setYm_hb(int ym_hb) {
            this.ym_hb = ym_hb;
        }

        public int getCoupon_open() {
            return coupon_open;
        }

        public void setCoupon_open(int coupon_open) {
            this.coupon_open = coupon_open;
        }

        public int getDestroy_window() {
            return destroy_window;
        }

        public void setDestroy_window(int destroy_window) {
            this.destroy_window = destroy_window;
        }

        public String[] getInternal_imeis() {
            return internal_imeis;
        }

        public void setInternal_imeis(String[] internal_imeis) {
            this.internal_imeis = internal_imeis;
        }

        public int getFloat_window() {
            return float_window;
        }

        public void setFloat_window(int float_window) {
            this.float_window = float_window;
        }

        public int getRed_tip() {
            return red_tip;
        }

        public void setRed_tip(int red_tip) {
            this.red_tip = red_tip;
        }

        public int getSwitch_official() {
            return switch_official;
        }

        public void setSwitch_official(int switch_official) {
            this.switch_official = switch_official;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public void setOfficial_url(String official_url) {
            this.official_url = official_url;
        }

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public void setEventInfo(EventInfo eventInfo) {
            this.eventInfo = eventInfo;
        }

        /**
         * Holds an icon string, an address string and a boolean status. status defaults to false
         * and is read through isStatus.
         */
        public static class EventInfo implements Serializable {

            private String icon;
            private String address;
            private boolean status;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }
        }
    }
}
