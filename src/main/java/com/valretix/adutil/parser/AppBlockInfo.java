package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * One of our blocks with its daily show limit ("0" means no limit).
 */
public class AppBlockInfo {

    private String ourBlockId;
    private String showLimit;

    public void decode(JSONObject json) {
        ourBlockId = json.optString("ourBlockId");
        showLimit = json.optString("showLimit");
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public String getShowLimit() {
        return showLimit;
    }
}
