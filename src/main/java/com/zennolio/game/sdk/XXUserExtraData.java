/*
 * Serializable bundle of role data that a game reports to the SDK; dataType tells which reporting
 * scene it belongs to. Fields not set stay at their defaults: 0 for ints and longs, null for
 * strings. The guild, profession id and guild role fields have setters but no getters, so they can
 * be filled but not read back through this class. roleLevel and moneyNum are strings, so numeric
 * values must be converted by the caller.
 */
package com.zennolio.game.sdk;

import java.io.Serializable;

/**
 * 游戏上报的角色数据（dataType 为上报场景）
 */
public class XXUserExtraData implements Serializable {
    /**
     * The meaning of each value is fixed by the code that sends and receives this object, not
     * here.
     */
    private int dataType;
    /**
     * An int, so a user id above Integer.MAX_VALUE cannot be stored.
     */
    private int userId;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String moneyNum;
    /**
     * A long whose unit is whatever the caller supplies; this class does not convert it.
     */
    private long roleCreateTime;
    /**
     * A plain int level; 0 when never set.
     */
    private int vip;
    private long power;
    private String profession;
    private String gender;
    /**
     * A string, kept separately from the int dataType.
     */
    private String eventType;
    /**
     * Free-form text carried unchanged.
     */
    private String additionalParameters;
    /**
     * This and the next three guild fields are write-only here.
     */
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    /**
     * Profession and guild role ids are ints and default to 0. Their names are strings and default
     * to null.
     */
    private int professionid;
    private int professionroleid;
    private String professionrolename;
    private int guildroleid;
    private String guildrolename;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
    }

    public void setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
    }
}
