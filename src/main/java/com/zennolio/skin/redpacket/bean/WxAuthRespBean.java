package com.zennolio.skin.redpacket.bean;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * 微信授权绑定结果，只看 ret
 */
public class WxAuthRespBean extends BaseData {
}
