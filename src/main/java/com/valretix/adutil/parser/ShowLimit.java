package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The impressions of one block (or platform) counted on one date.
 */
public class ShowLimit {

    private String date;
    private int impression;

    public void decode(JSONObject json) {
        date = json.optString("date");
        impression = json.optInt("impression");
    }

    /**
     * Writes the fields into the given object, or into a new one when it is null.
     */
    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("date", date);
            json.put("impression", impression);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }
}
