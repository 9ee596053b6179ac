/*
 * Parses the third-party placements of one of our block ids into two lists. Prior entries carry an
 * index and a show count, and normal entries carry a rate and a show count. Each list is built
 * only when its array is present, so a missing array makes the getter return null rather than an
 * empty list. Entries that are not objects are skipped. ConfigProcessor keys these objects by
 * blockId.
 */
package com.valretix.adutil.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party placements of one of our blocks: prior ones chosen by index, normal ones by rate.
 */
public class ThirdPartyBlockInfo {

    private String blockId;
    private List<PriorBlockConfig> prioritConfig;
    private List<BlockConfig> configs;

    public void decode(JSONObject json) {
        blockId = json.optString("blockId");
        JSONArray priorArray = json.optJSONArray("prioritConfig");
        // The list is replaced only when the key exists, so a missing array keeps whatever an
        // earlier decode left.
        if (priorArray != null) {
            prioritConfig = new ArrayList<>();
            for (int i = 0; i < priorArray.length(); i++) {
                JSONObject item = priorArray.optJSONObject(i);
                if (item != null) {
                    PriorBlockConfig config = new PriorBlockConfig();
                    config.decode(item);
                    prioritConfig.add(config);
                }
            }
        }
        JSONArray configArray = json.optJSONArray("configs");
        if (configArray != null) {
            configs = new ArrayList<>();
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject item = configArray.optJSONObject(i);
                if (item != null) {
                    BlockConfig config = new BlockConfig();
                    config.decode(item);
                    configs.add(config);
                }
            }
        }
    }

    public String getBlockId() {
        return blockId;
    }

    public List<PriorBlockConfig> getPrioritConfig() {
        return prioritConfig;
    }

    public List<BlockConfig> getConfigs() {
        return configs;
    }

    public static class PriorBlockConfig {

        private String thirdPartyName;
        private String thirdPartyBlockId;
        private int showNumber;
        private int index;

        public void decode(JSONObject json) {
            thirdPartyName = json.optString("thirdPartyName");
            thirdPartyBlockId = json.optString("thirdPartyBlockId");
            showNumber = json.optInt("showNumber");
            // index and showNumber read as 0 when they are absent.
            index = json.optInt("index");
        }

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdPartyBlockId() {
            return thirdPartyBlockId;
        }

        public int getShowNumber() {
            return showNumber;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Here the JSON key is "thirdBlockId", not the "thirdPartyBlockId" used by the prior entries.
     */
    public static class BlockConfig {

        private String thirdPartyName;
        private String thirdBlockId;
        private double rate;
        private int showNumber;

        public void decode(JSONObject json) {
            thirdPartyName = json.optString("thirdPartyName");
            thirdBlockId = json.optString("thirdBlockId");
            // optDouble gives NaN, not 0, for a missing or non-numeric rate, and every comparison
            // with NaN is false.
            rate = json.optDouble("rate");
            showNumber = json.optInt("showNumber");
        }

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdBlockId() {
            return thirdBlockId;
        }

        public double getRate() {
            return rate;
        }

        public int getShowNumber() {
            return showNumber;
        }
    }
}
