/*
 * Parses an ADX response object into a list of ads. Each ad has a block id, an ad type, an icon
 * URL under basicInfo and media URLs under extraInfo. AdData.decode builds one AdInfo per object
 * in "adInfos", and each AdInfo hands its two sub-objects to BasicInfo and ExtraInfo. Missing keys
 * never throw: optInt gives 0 and optString gives an empty string. The setters on the nested
 * classes let MacroReplace write the URLs back after filling their macros.
 */
package com.valretix.adutil.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ADX ads of one block.
 */
public class AdData {

    private List<AdInfo> adInfos = new ArrayList<>();

    /**
     * Starts a fresh list on each call, so decoding twice does not add up. A missing "adInfos"
     * array leaves the list empty, and entries that are not objects are skipped, so the list can
     * be shorter than the array.
     */
    public void decode(JSONObject json) {
        adInfos = new ArrayList<>();
        JSONArray array = json.optJSONArray("adInfos");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                AdInfo adInfo = new AdInfo();
                adInfo.decode(item);
                adInfos.add(adInfo);
            }
        }
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public static class AdInfo {

        private int pAdType;
        private String pBlockId;
        /**
         * Created up front so the getters never return null. A missing sub-object leaves their
         * fields null, not empty.
         */
        private BasicInfo basicInfo = new BasicInfo();
        private ExtraInfo extraInfo = new ExtraInfo();

        public void decode(JSONObject json) {
            pAdType = json.optInt("pAdType");
            pBlockId = json.optString("pBlockId");
            JSONObject basic = json.optJSONObject("basicInfo");
            if (basic != null) {
                basicInfo.decode(basic);
            }
            JSONObject extra = json.optJSONObject("extraInfo");
            if (extra != null) {
                extraInfo.decode(extra);
            }
        }

        public int getpAdType() {
            return pAdType;
        }

        public String getpBlockId() {
            return pBlockId;
        }

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }
    }

    public static class BasicInfo {

        private String iconUrl;

        public void decode(JSONObject json) {
            iconUrl = json.optString("iconUrl");
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    public static class ExtraInfo {

        private String videoUrl;
        private String htmlUrl;
        private List<String> imgUrls;
        private String border;

        public void decode(JSONObject json) {
            videoUrl = json.optString("videoUrl");
            htmlUrl = json.optString("htmlUrl");
            border = json.optString("border");
            // imgUrls is replaced only when the array is present. A later decode without it keeps
            // the earlier list, or leaves null if there never was one.
            JSONArray array = json.optJSONArray("imgUrls");
            if (array != null) {
                imgUrls = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    imgUrls.add(array.optString(i));
                }
            }
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        public String getBorder() {
            return border;
        }

        public void setBorder(String border) {
            this.border = border;
        }
    }
}
