/*
 * Holds configuration values as plain fields, each read and written through its own getter and
 * setter with no checks or conversions. Int flags such as show_buoy, domain_status and use_heart
 * stay 0 until set. domain_list, the URL strings and gamedict stay null until set, so a caller
 * must handle a missing list or nested object. Six more string values are grouped in the nested
 * Gamedict, and toString prints only part of the state.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

public class ConfigBean extends BaseData {

    /**
     * Left unset this is 0, which its note gives as the "do not show" value.
     */
    private int show_buoy;//0不显示，1显示（serverlist时候返回）
    private int agreement_checked;
    private String mixed_sdk_url;//前端混合跳转sdk地址

    /**
     * The getter returns and the setter stores this same list, not a copy, so a caller that edits
     * the returned list changes this bean. The list is null until set.
     */
    private List<String> domain_list;
    private int domain_status;
    private int use_heart;
    /**
     * Unlike the other numeric settings here this is a long, not an int. It is 0 until set.
     */
    private long heart_time;
    private String agreement_url;
    private int setFcmPhone;
    private int gamenotice;
    /**
     * Declared public as well as exposed through getGamedict and setGamedict, so other code can
     * read or replace it without going through the accessors.
     */
    public Gamedict gamedict;

    public int getShow_buoy() {
        return show_buoy;
    }

    public void setShow_buoy(int show_buoy) {
        this.show_buoy = show_buoy;
    }

    public String getMixed_sdk_url() {
        return mixed_sdk_url;
    }

    public void setMixed_sdk_url(String mixed_sdk_url) {
        this.mixed_sdk_url = mixed_sdk_url;
    }


    public int getAgreement_checked() {
        return agreement_checked;
    }

    public void setAgreement_checked(int agreement_checked) {
        this.agreement_checked = agreement_checked;
    }

    public List<String> getDomain_list() {
        return domain_list;
    }

    public void setDomain_list(List<String> domain_list) {
        this.domain_list = domain_list;
    }

    public int getDomain_status() {
        return domain_status;
    }

    public void setDomain_status(int domain_status) {
        this.domain_status = domain_status;
    }

    public int getUse_heart() {
        return use_heart;
    }

    public void setUse_heart(int use_heart) {
        this.use_heart = use_heart;
    }

    public long getHeart_time() {
        return heart_time;
    }

    public void setHeart_time(long heart_time) {
        this.heart_time = heart_time;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public int getSetFcmPhone() {
        return setFcmPhone;
    }

    public void setSetFcmPhone(int setFcmPhone) {
        this.setFcmPhone = setFcmPhone;
    }

    public int getGamenotice() {
        return gamenotice;
    }

    public void setGamenotice(int gamenotice) {
        this.gamenotice = gamenotice;
    }

    public Gamedict getGamedict() {
        return gamedict;
    }

    public void setGamedict(Gamedict gamedict) {
        this.gamedict = gamedict;
    }

    /**
     * Groups six strings, each null until set. It declares Serializable itself, so it can be
     * serialized apart from the outer bean.
     */
    public static class Gamedict implements Serializable {

        private String gamepriv;
        private String gametextpriv;
        private String gametitle;
        private String gametext;
        private String gametextment;
        private String gameage;

        public String getGamepriv() {
            return gamepriv;
        }

        public void setGamepriv(String gamepriv) {
            this.gamepriv = gamepriv;
        }

        public String getGametextpriv() {
            return gametextpriv;
        }

        public void setGametextpriv(String gametextpriv) {
            this.gametextpriv = gametextpriv;
        }

        public String getGametitle() {
            return gametitle;
        }

        public void setGametitle(String gametitle) {
            this.gametitle = gametitle;
        }

        public String getGametext() {
            return gametext;
        }

        public void setGametext(String gametext) {
            this.gametext = gametext;
        }

        public String getGametextment() {
            return gametextment;
        }

        public void setGametextment(String gametextment) {
            this.gametextment = gametextment;
        }

        public String getGameage() {
            return gameage;
        }

        public void setGameage(String gameage) {
            this.gameage = gameage;
        }
    }

    /**
     * Prints six fields: agreement_url, domain_list, domain_status, use_heart, heart_time and
     * agreement_checked. It leaves out show_buoy, mixed_sdk_url, setFcmPhone, gamenotice and
     * gamedict. super.toString is not called, so nothing held by BaseData appears in the text
     * either.
     */
    @Override
    public String toString() {
        return "ConfigBean{" +
                "agreement_url='" + agreement_url + '\'' +
                ", domain_list=" + domain_list +
                ", domain_status=" + domain_status +
                ", use_heart=" + use_heart +
                ", heart_time=" + heart_time +
                ", agreement_checked=" + agreement_checked +
                '}';
    }
}
