/* Stand-in for the Mintegral SDK's MIntegralSDK: the configuration map and init. */
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    /**
     * Only checks both ids, unlike the Mintegral SDK, which initializes itself here.
     */
    public void init(Map<String, String> config, Context context) {
        if (TextUtils.isEmpty(config.get(APP_ID)) || TextUtils.isEmpty(config.get(APP_KEY))) {
            throw new IllegalArgumentException("appId or appKey is empty");
        }
    }
}
