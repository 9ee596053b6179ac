package com.elvatix.adunion.core.data;

import com.elvatix.adunion.callback.InitListener;

/**
 * Entry point for config loading and lookup; ConfigLoader and ConfigStore are package-private and
 * are reached from outside only through here.
 */
public class DataManager {
    /**
     * 初始化
     */
    public static void initConfig(String appId, InitListener listener) {
        ConfigLoader.initConfig(appId, listener);
    }

    /**
     * 获取平台信息
     *
     * @param platformId 平台id
     * @param adType     广告位类型
     */
    public static PlatformData getPlatformData(String platformId, String adType) {
        return ConfigStore.getPlatformData(platformId, adType);
    }

}
