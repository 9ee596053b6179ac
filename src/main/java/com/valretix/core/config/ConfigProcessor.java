/*
 * Keeps the parsed config of one ad type. AdData and GlobalConfig are stored as given, and three
 * lists are turned into HashMaps so a block or platform can be found by its id or name. Each map
 * setter builds a new map, so a new list drops entries the old one had. Getters return null until
 * their setter has run.
 */
package com.valretix.core.config;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the config of one ad type: the ADX ad data and the parts of the aggregation config.
 * Each set replaces what was held before.
 */
public class ConfigProcessor {

    private AdData adData;
    private GlobalConfig globalConfig;
    private ServerInfo serverInfo;
    private Map<String, AppBlockInfo> appBlockInfos;
    private Map<String, ThirdPartyAppInfo> thirdPartyAppInfos;
    private Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfos;

    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig config) {
        this.globalConfig = config;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo info) {
        this.serverInfo = info;
    }

    /**
     * Keyed by our block id.
     */
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfos;
    }

    /**
     * A duplicate block id keeps the last entry in list order. An entry decoded without the key
     * lands under "".
     */
    public void setAppBlockInfos(List<AppBlockInfo> infoList) {
        appBlockInfos = new HashMap<>();
        for (AppBlockInfo info : infoList) {
            appBlockInfos.put(info.getOurBlockId(), info);
        }
    }

    /**
     * Keyed by the third-party name.
     */
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfos;
    }

    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> infoList) {
        thirdPartyAppInfos = new HashMap<>();
        for (ThirdPartyAppInfo info : infoList) {
            // When two entries share a name, only the later one is kept.
            thirdPartyAppInfos.put(info.getThirdPartyName(), info);
        }
    }

    /**
     * Keyed by our block id.
     */
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfos;
    }

    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> infoList) {
        thirdPartyBlockInfos = new HashMap<>();
        for (ThirdPartyBlockInfo info : infoList) {
            thirdPartyBlockInfos.put(info.getBlockId(), info);
        }
    }
}
