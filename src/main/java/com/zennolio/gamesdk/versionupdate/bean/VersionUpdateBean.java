/*
 * Response model for the update check that adds a nested Data block to the base response. Data
 * carries the update flag, the update mode, the download route, the link and the notes, plus the
 * captcha requirements for registration and login.
 */
package com.zennolio.gamesdk.versionupdate.bean;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * 强更检查(forcedUpdate)结果
 */
public class VersionUpdateBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int update;//1 需要更新
        private int type;//更新类型：1直接下载 2弹窗 3弹窗不可取消
        private int down_type;//1浏览器下载 其他应用内
        private String url;
        private String text;//更新说明
        /**
         * Null unless filled in, since Data sets no default, so callers need to check it before
         * reading its flags.
         */
        private PassportCheckBean passportCheckBean;

        public int getUpdate() {
            return update;
        }

        public int getType() {
            return type;
        }

        /**
         * The only setter here, so type is the one field callers can change after the object is
         * built.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getDown_type() {
            return down_type;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public PassportCheckBean getPassportCheckBean() {
            return passportCheckBean;
        }

        /**
         * 注册/登录是否需要图形验证，string 为验证提示文字
         */
        public static class PassportCheckBean {
            private int register;
            private int login;
            private String string;

            public int getRegister() {
                return register;
            }

            public int getLogin() {
                return login;
            }

            public String getString() {
                return string;
            }
        }
    }
}
