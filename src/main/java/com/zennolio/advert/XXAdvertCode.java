package com.zennolio.advert;

/**
 * Negative codes grouped by stage: init -10, load -20, play -30.
 */
public class XXAdvertCode {

    public static final int XX_REWARD_INIT_ERROR = -10; //初始化失败或包括在配置时缺少相应参数的错误
    public static final int XX_REWARD_LOAD_ERROR = -20; // 加载广告失败
    public static final int XX_REWARD_VIDEO_ERROR = -30; // 播放视频失败

}
