/*
 * Reads the name, key and secret of one third-party platform from JSON, with any missing key read
 * as an empty string. ConfigProcessor files each instance under its name.
 */
package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * The app keys of one third-party platform.
 */
public class ThirdPartyAppInfo {

    private String thirdPartyName;
    private String thirdPartyAppkey;
    private String thirdPartyAppsecret;

    public void decode(JSONObject json) {
        thirdPartyName = json.optString("thirdPartyName");
        thirdPartyAppkey = json.optString("thirdPartyAppkey");
        thirdPartyAppsecret = json.optString("thirdPartyAppsecret");
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppkey() {
        return thirdPartyAppkey;
    }

    public String getThirdPartyAppsecret() {
        return thirdPartyAppsecret;
    }
}
