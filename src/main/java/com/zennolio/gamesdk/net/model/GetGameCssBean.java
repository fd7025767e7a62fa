/*
 * Wraps one nested DataBean of eight string values in a data field, alongside whatever BaseData
 * holds. The wrapper and its DataBean only store and return values. data is null until set, so a
 * caller must check it before reading any of the strings.
 */
package com.zennolio.gamesdk.net.model;

public class GetGameCssBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds eight strings, each with one getter and setter and each null until set. The accessors
     * do not follow field order; getPyq and setPyq come last. Unlike the nested classes in the
     * other beans here, this one does not implement Serializable.
     */
    public static class DataBean {

        private String gamePlayer;
        private String kft;
        private String kfq;
        private String contactURL;
        private String pyq;
        private String pyq_key;
        private String pyq_url;
        private String kfq_url;

        public String getGamePlayer() {
            return gamePlayer;
        }

        public void setGamePlayer(String gamePlayer) {
            this.gamePlayer = gamePlayer;
        }

        public String getKft() {
            return kft;
        }

        public void setKft(String kft) {
            this.kft = kft;
        }

        public String getKfq() {
            return kfq;
        }

        public void setKfq(String kfq) {
            this.kfq = kfq;
        }

        public String getContactURL() {
            return contactURL;
        }

        public void setContactURL(String contactURL) {
            this.contactURL = contactURL;
        }

        public String getPyq_key() {
            return pyq_key;
        }

        public void setPyq_key(String pyq_key) {
            this.pyq_key = pyq_key;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public void setPyq_url(String pyq_url) {
            this.pyq_url = pyq_url;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public void setKfq_url(String kfq_url) {
            this.kfq_url = kfq_url;
        }

        public String getPyq() {
            return pyq;
        }

        public void setPyq(String pyq) {
            this.pyq = pyq;
        }
    }
}
