package com.elvatix.adunion.core.data;

import org.json.JSONObject;

/**
 * Keeps the last config data in memory.
 */
class ConfigStore {
    private static JSONObject sData;

    static void saveConfig(JSONObject data) {
        sData = data;
    }

    /**
     * null when the platform, its app_id or the key of the ad type is missing.
     */
    static PlatformData getPlatformData(String platformId, String adType) {
        JSONObject platform = sData == null ? null : sData.optJSONObject(platformId);
        if (platform == null || !platform.has("app_id") || !platform.has(adType)) {
            return null;
        }
        PlatformData data = new PlatformData();
        data.appId = platform.optString("app_id");
        data.positionId = platform.optString(adType);
        return data;
    }
}
