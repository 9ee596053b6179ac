/*
 * Caches the banner ad configuration delivered through the ConfigProcessor setters and answers
 * per-block impression-limit checks. Each setter ignores null or empty input. Server info and the
 * three lookup maps are filled only by the first non-empty call, while ad data and global config
 * are replaced on each call. The global config is normalized, timestamped and written to
 * preferences before it is stored. Setting third-party block infos also syncs the show-limit
 * records that impressionLimitNew later reads through ShowLimitHelper.
 */
package com.valretix.banner.config;

import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.Logger;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.config.ConfigProcessor;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerConfigContainer extends ConfigProcessor{

    private static final String TAG = "ValretixAds_BannerConfigContainer";

    private AdData adData;
    private GlobalConfig globalConfig;
    private ServerInfo serverInfo;
    /**
     * Keyed by our block id; entries with an empty id are dropped, and a later duplicate id in the
     * same list overwrites the earlier one.
     */
    private Map<String,AppBlockInfo> appBlockInfos;
    /**
     * Keyed by third-party SDK name; BannerConfigProcessor looks up each SDK's app key and secret
     * here.
     */
    private Map<String,ThirdPartyAppInfo> thirdPartyAppInfos;
    /**
     * Keyed by block id; entries with an empty id are dropped from the map, but their show limits
     * are still synced.
     */
    private Map<String,ThirdPartyBlockInfo> thirdPartyBlockInfos;


    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public void setAdData(AdData adData) {
        if(adData == null){
            return;
        }
        this.adData = adData;
    }

    @Override
    public void setServerInfo(ServerInfo info) {
        if(info != null){
            // Only the first non-null server info is kept; later calls leave it unchanged.
            if(this.serverInfo == null){
                this.serverInfo = info;
            }
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> infoList) {
        if(infoList.isEmpty()){
            return;
        }
        // The map is built only once; after it exists, later lists are ignored even if their
        // contents differ.
        if(appBlockInfos == null){
            appBlockInfos = new HashMap<>();
            for(AppBlockInfo info : infoList){
                if(!TextUtils.isEmpty(info.getOurBlockId())){
                    appBlockInfos.put(info.getOurBlockId(),info);
                }
            }
        }
    }

    @Override
    public void setGlobalConfig(GlobalConfig config) {
        if(config == null){
            return;
        }
        //存appkey
        config.setAppkey(ClientProperties.sAppKey);
        //1.确保支持的网络类型合法，若非法则使用默认值
        int supportNetworkType = config.getSupportNetworkType();
        // Only 0 and 1 are accepted; for example, 2 or -1 is replaced by 1.
        if(supportNetworkType < 0 || supportNetworkType > 1){
            config.setSupportNetworkType(1);
        }
        //2.确保配置有效期合法，若小于最小限值，则以最小限值作为替代
        if(config.getLifeCycle() < 30 * 60 * 1000 ){
            config.setLifeCycle(30 * 60 * 1000);
        }
        //3.记录下此次配置的时间戳
        config.setTimeStamp(System.currentTimeMillis());
        //4.缓存至本地
        PrefUtil.putString("banner_global_config", config.encode(null).toString());
        // Assigned after normalization, so getGlobalConfig returns the same values that were
        // persisted.
        this.globalConfig = config;
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> infoList) {
        if(infoList.isEmpty()){
            return;
        }
        if(thirdPartyAppInfos == null){
            thirdPartyAppInfos = new HashMap<>();
            for(ThirdPartyAppInfo info : infoList){
                if(!TextUtils.isEmpty(info.getThirdPartyName())){
                    thirdPartyAppInfos.put(info.getThirdPartyName(),info);
                }
            }
        }
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> infoList) {
        if(infoList.isEmpty()){
            return;
        }
        if(thirdPartyBlockInfos == null){
            thirdPartyBlockInfos = new HashMap<>();
            for(ThirdPartyBlockInfo info : infoList){
                if(!TextUtils.isEmpty(info.getBlockId())){
                    thirdPartyBlockInfos.put(info.getBlockId(),info);
                }
                /*
                 * Banner 广告曝光限制同步.
                 */
                ShowLimitHelper.syncShowLimit(info.getBlockId());

                // Besides the block's own record, one record per prior SDK is synced under
                // "banner" + name + "priorit"; an SDK named X gives the key bannerXpriorit.
                List<ThirdPartyBlockInfo.PriorBlockConfig> priorBlockConfigs = info.getPrioritConfig();
                if (priorBlockConfigs != null && !priorBlockConfigs.isEmpty()) {
                    for (ThirdPartyBlockInfo.PriorBlockConfig config : priorBlockConfigs) {
                        if (config == null) {
                            continue;
                        }
                        String showLimitKey = "banner" + config.getThirdPartyName() + "priorit";
                        ShowLimitHelper.syncShowLimit(showLimitKey);
                    }
                }

                List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = info.getConfigs();
                if (null == blockConfigs || blockConfigs.isEmpty()) {
                    continue;
                }
                for (ThirdPartyBlockInfo.BlockConfig config : blockConfigs) {
                    if (null == config) {
                        continue;
                    }
                    // Normal SDKs use "banner" + name, such as bannerX, so their counts are kept
                    // apart from the prior key of the same SDK.
                    String showLimitKey = "banner" + config.getThirdPartyName();
                    ShowLimitHelper.syncShowLimit(showLimitKey);
                }
            }
        }
    }

    @Override
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfos;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfos;
    }

    @Override
    public Map<String,ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfos;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Returns true while the block may still show ads: when the configured limit is "0" (no limit)
     * or the recorded impressions are below it. Returns false when the id is empty, no show-limit
     * record or block entry exists, or the limit is reached or not numeric.
     */
    public boolean impressionLimitNew(String blockId) {
    if (TextUtils.isEmpty(blockId)) {
        Logger.e(TAG, "blockId is null");
        return false;
    }
    ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
    Logger.d(TAG, "showLimit-->" + showLimit);
    if (showLimit == null || appBlockInfos == null||appBlockInfos.isEmpty()) {
        return false;
    }
    AppBlockInfo appBlockInfo = appBlockInfos.get(blockId);
    if (appBlockInfo == null) {
        return false;
    }
    try {
        Logger.i(TAG, "impression: " + showLimit.getImpression()+" showLimit："+appBlockInfo.getShowLimit());
        if("0".equals(appBlockInfo.getShowLimit())){
            return true;
        }
        // Example: a limit of "5" with 4 impressions returns true; with 5 impressions it falls
        // through, reports event 1704 and returns false.
        if(showLimit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())){
            return true;
        }

        ReportHelper.Builder reportBuilder = new ReportHelper.Builder().setBlockId(blockId).setEventType("1704");
        ReportHelper.getInstance().reportBanner(reportBuilder);
    } catch (NumberFormatException e) {
        e.printStackTrace();
    }

    return false;
}
}
