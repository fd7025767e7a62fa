/*
 * Read-only view over the channel config map.
 */
package com.zennolio.game.sdk;

import java.util.Map;

/**
 * 渠道参数，来自 assets 中的 xinxin_developer_config.properties
 */
public class XXSDKParams {
    private Map<String, String> configs;

    public XXSDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * Returns null for a key the config file does not define.
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
