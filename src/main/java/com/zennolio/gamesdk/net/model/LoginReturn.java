/*
 * Holds a session id, user ids, contact, profile and identity strings, plus int flags such as
 * isNew, bind_wechat, is_account_up and is_sm_pop. Every member is a plain accessor pair with no
 * logic. Ints start at 0, and strings and arrays start at null. The nested Sm_s groups two more
 * int flags. sm_message and sm_buttons carry the text the existing notes tie to a blocking dialog.
 * toString prints only a subset of the fields.
 */
package com.zennolio.gamesdk.net.model;

public class LoginReturn extends BaseData {

    private String sessionid;
    private String uname;
    private String uid;
    private String phone;
    public Sm_s sm_s;
    private String bindPhone;
    /**
     * Marked deprecated together with its setter. getFcm carries no such mark, and toString still
     * prints the value.
     */
    @Deprecated
    private String fcm;
    private String p;
    private String platuserid;
    /**
     * Unset, this is 0, which its note gives as an existing user. A bean where it was never set
     * therefore looks the same as one set explicitly to 0.
     */
    private int isNew;           //isNew 0 老用户 1 新用户
    /**
     * The sense is reversed from what the name suggests: 0 means adult and 1 means not adult. So
     * the default 0 of an unset field reads as adult.
     */
    private int adult;//是否是成人0是1否
    //防沉迷自定义阻挡弹框信息sm_message sm_buttons
    private String sm_message;
    /**
     * Stored and returned by reference, not copied, and null until set. A caller must check it
     * before reading its length.
     */
    private String[] sm_buttons;

    /**
     * Unlike the other flags this is a String, not an int. Comparisons need the text "0" or "1",
     * and an unset value is null rather than 0.
     */
    private String next_step;//后续的流程 0 可登录 1绑定手机号
    private int bind_wechat;//0、1 是否绑定微信
    private String new_mobile;
    private String gender;
    private String mobile;
    private String nickName;
    private String headimgurl;
    private int is_account_up; //号段推荐 0:无 1:有
    private String id_card;
    private String true_name;

    private int bps;//行为监测
    /**
     * Defaults to 0, which its note gives as "do not block", when never set.
     */
    private int is_sm_pop;//是否需要阻挡行为 0 不阻挡 1 阻挡

    public int getIs_account_up() {
        return is_account_up;
    }

    public void setIs_account_up(int is_account_up) {
        this.is_account_up = is_account_up;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNext_step() {
        return next_step;
    }

    public void setNext_step(String next_step) {
        this.next_step = next_step;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getBind_wechat() {
        return bind_wechat;
    }

    public void setBind_wechat(int bind_wechat) {
        this.bind_wechat = bind_wechat;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getNew_mobile() {
        return new_mobile;
    }

    public void setNew_mobile(String new_mobile) {
        this.new_mobile = new_mobile;
    }

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public int getIs_sm_pop() {
        return is_sm_pop;
    }

    public void setIs_sm_pop(int is_sm_pop) {
        this.is_sm_pop = is_sm_pop;
    }

    public String getSm_message() {
        return sm_message;
    }

    public void setSm_message(String sm_message) {
        this.sm_message = sm_message;
    }

    public String[] getSm_buttons() {
        return sm_buttons;
    }

    public void setSm_buttons(String[] sm_buttons) {
        this.sm_buttons = sm_buttons;
    }

    public Sm_s getSm_s() {
        return sm_s;
    }

    public void setSm_s(Sm_s sm_s) {
        this.sm_s = sm_s;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getFcm() {
        return fcm;
    }

    @Deprecated
    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPlatuserid() {
        return platuserid;
    }

    public void setPlatuserid(String platuserid) {
        this.platuserid = platuserid;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * Holds two int flags, both 0 until set. The note on login gives 0 as no popup. Sm_s defines
     * no toString of its own.
     */
    public static class Sm_s {

        private int login;  // 是否弹窗 0不弹窗 1弹窗
        private int ys_0001;

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getYs_0001() {
            return ys_0001;
        }

        public void setYs_0001(int ys_0001) {
            this.ys_0001 = ys_0001;
        }
    }

    /**
     * Prints nine fields: isNew, sessionid, uname, uid, bindPhone, fcm, p, platuserid and sm_s. It
     * leaves out the profile, contact and identity strings and every flag except isNew. Because
     * Sm_s has no toString, sm_s prints through Object.toString as a class name and hash, not as
     * its flag values.
     */
    @Override
    public String toString() {
        return "LoginReturn{" +
                "isNew=" + isNew +
                ", sessionid='" + sessionid + '\'' +
                ", uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", fcm='" + fcm + '\'' +
                ", p='" + p + '\'' +
                ", platuserid='" + platuserid + '\'' +
                ", sm_s=" + sm_s +
                '}';
    }
}
