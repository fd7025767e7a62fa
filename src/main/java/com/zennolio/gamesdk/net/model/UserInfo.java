package com.zennolio.gamesdk.net.model;

/**
 * 实名认证查询(getLoginStatus)结果，原样交给游戏的 VerifiedInfoCallback
 */
public class UserInfo extends BaseData {
}
