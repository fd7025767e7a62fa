/*
 * Response model for the parameter request in XXAbstractAdvert.init, which builds its
 * CallBackAdapter with this class and reads only getData() and the two ids inside it.
 */
package com.zennolio.advert;

import com.zennolio.gamesdk.net.model.BaseData;

public class XXAdvertParam extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A null DataBean, or one whose two ids are both empty, makes init report
     * XX_REWARD_INIT_ERROR; otherwise the ids become mediaId and posId.
     */
    public static class DataBean {

        private String channel_mediaid;
        private String channel_siteid;

        public String getChannel_mediaid() {
            return channel_mediaid;
        }

        public void setChannel_mediaid(String channel_mediaid) {
            this.channel_mediaid = channel_mediaid;
        }

        public String getChannel_siteid() {
            return channel_siteid;
        }

        public void setChannel_siteid(String channel_siteid) {
            this.channel_siteid = channel_siteid;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "channel_mediaid='" + channel_mediaid + '\'' +
                    ", channel_siteid='" + channel_siteid + '\'' +
                    '}';
        }
    }
}
