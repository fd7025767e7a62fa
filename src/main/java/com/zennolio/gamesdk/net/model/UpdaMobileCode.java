package com.zennolio.gamesdk.net.model;

/**
 * 账号升级验证码发送结果，只看 ret
 */
public class UpdaMobileCode extends BaseData {
}
