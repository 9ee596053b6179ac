/*
 * Holds the global settings of an aggregation config. decode reads them from JSON and encode
 * writes them back under the same keys, so an encoded object decodes to the same values. isTimeout
 * checks the saved timeStamp against lifeCycle to tell whether the config has expired.
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The global part of an aggregation config.
 */
public class GlobalConfig {

    private int supportNetworkType;
    private long lifeCycle;
    private int interval;
    private String appkey;
    private long timeStamp;

    public void decode(JSONObject json) {
        supportNetworkType = json.optInt("supportNetworkType");
        lifeCycle = json.optLong("lifeCycle");
        interval = json.optInt("interval");
        appkey = json.optString("appkey");
        timeStamp = json.optLong("timeStamp");
    }

    /**
     * Writes the fields into the given object, or into a new one when it is null.
     */
    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // A null appkey is left out, because org.json's put removes the name for a null value.
        // decode then reads it back as an empty string.
        try {
            json.put("supportNetworkType", supportNetworkType);
            json.put("lifeCycle", lifeCycle);
            json.put("interval", interval);
            json.put("appkey", appkey);
            json.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Both values are taken as milliseconds. With timeStamp 1,000,000 and lifeCycle 60,000, the
     * config expires once the clock passes 1,060,000. A lifeCycle of 0 expires as soon as any time
     * has passed.
     */
    public boolean isTimeout() {
        return System.currentTimeMillis() - timeStamp > lifeCycle;
    }

    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public void setSupportNetworkType(int supportNetworkType) {
        this.supportNetworkType = supportNetworkType;
    }

    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public int getInterval() {
        return interval;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
