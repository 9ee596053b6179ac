/*
 * Turns the cached banner configuration into sets of BannerPlatformBean candidates for a block and
 * decides when that configuration must be fetched again. The container is obtained lazily from
 * AdxConfigManager under type 7 and reused. getConfigs reads its third-party maps and global
 * interval, isOverLimit delegates to its impression check, and needRefreshConfig inspects its
 * global config timeout. refreshBannerConfig checks connectivity before asking AdxConfigManager to
 * sync type 7 config and relays the outcome to the caller's RefreshCallback.
 */
package com.valretix.banner.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.banner.strategy.StrategyType;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.Logger;
import com.valretix.core.ClientProperties;
import com.valretix.core.CoreInitCallback;
import com.valretix.adx.config.AdxConfigManager;
import com.valretix.core.config.ConfigProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerConfigProcessor {

    private static final String TAG = "ValretixAds_BannerConfigProcessor";

    public interface RefreshCallback{
        void onComplete();
        void onError(int errorCode, String errorMsg);
    }

    /**
     * Cached after the first successful lookup; it stays null if the lookup fails, so the next
     * call tries again.
     */
    private BannerConfigContainer configContainer;

    private BannerConfigContainer getConfigContainer(){
        if(configContainer == null) {
            try {
                // The cast expects type 7 to yield a BannerConfigContainer; a ClassCastException
                // is caught like any other exception and leaves the field null.
                configContainer = (BannerConfigContainer)AdxConfigManager.getInstance().getConfigProcessor(7, null);
            } catch (Exception e) {
                configContainer = null;
                e.printStackTrace();
            }
        }
        return configContainer;
    }

    /**
     * Builds one Prior bean per PriorBlockConfig of the block. Each bean carries the SDK name, its
     * app key and secret, the SDK block id, the show number as show limit, the index as priority
     * and the global interval. An unknown block id or a null config list yields an empty set.
     */
    private Set<BannerPlatformBean> getPriorConfigs(String blockId, ConfigProcessor configContainer){
        Map<String, ThirdPartyAppInfo> thirdPartyAppInfos = configContainer.getThirdPartyAppInfo();
        Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfos = configContainer.getThirdPartyBlockInfos();
        GlobalConfig globalConfig = configContainer.getGlobalConfig();
        Set<BannerPlatformBean> priorConfigs = new HashSet<BannerPlatformBean>();
        ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfos.get(blockId);
        if (blockInfo != null) {
            List<ThirdPartyBlockInfo.PriorBlockConfig> blockConfigs = blockInfo.getPrioritConfig();
            if (blockConfigs == null) {
                Logger.d(TAG, "getPriorConfig():blockConfigs is null");
                return priorConfigs;
            }
            Logger.d(TAG, "getPriorConfig() --> config is empty : " + blockConfigs.isEmpty());
            for (ThirdPartyBlockInfo.PriorBlockConfig config : blockConfigs) {
                String sdkName = config.getThirdPartyName();

                // Both credentials come from the app info keyed by the SDK name, so every SDK
                // named in a block config needs a matching entry in the third-party app map.
                String sdkAppkey = thirdPartyAppInfos.get(sdkName).getThirdPartyAppkey();
                String sdkAppSecret = thirdPartyAppInfos.get(sdkName).getThirdPartyAppsecret();

                String sdkBlockId = config.getThirdPartyBlockId();
                int showNum = config.getShowNumber();
                int priority = config.getIndex();
                // Every bean built for the block gets the same global interval.
                int interval = globalConfig.getInterval();
                BannerPlatformBean platformBean = new BannerPlatformBean()
                        .setType(StrategyType.Prior)
                        .setThirdName(sdkName)
                        .setThirdAppKey(sdkAppkey)
                        .setThirdAppSecret(sdkAppSecret)
                        .setThirdBlockId(sdkBlockId)
                        .setShowLimit(showNum)
                        .setInterval(interval);
                platformBean.setPriority(priority);

                priorConfigs.add(platformBean);
            }
        }
        return priorConfigs;
    }

    private void reportEvent(String eventType, @Nullable String blockId){
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType);
        // An empty block id, as passed by checkNetwork, leaves the block id unset in the report.
        if(!TextUtils.isEmpty(blockId)){
            builder.setBlockId(blockId);
        }
        ReportHelper.getInstance().reportBanner(builder);
    }

    /**
     * Builds Normal beans the same way as getPriorConfigs, but it attaches the config rate as a
     * probability instead of a priority and skips configs whose rate is invalid.
     */
    private Set<BannerPlatformBean> getNormalConfigs(String blockId, ConfigProcessor configContainer){
        Map<String, ThirdPartyAppInfo> thirdPartyAppInfos = configContainer.getThirdPartyAppInfo();
        Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfos = configContainer.getThirdPartyBlockInfos();
        GlobalConfig globalConfig = configContainer.getGlobalConfig();
        Set<BannerPlatformBean> normalConfigs = new HashSet<>();
        ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfos.get(blockId);
        if (blockInfo != null) {
            List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = blockInfo.getConfigs();
            if (blockConfigs == null) {
                Logger.d(TAG, "getNormalConfig():blockConfigs is null");
                return normalConfigs;
            }
            Logger.d(TAG, "getNormalConfig() --> config is empty : " + blockConfigs.isEmpty());
            for (ThirdPartyBlockInfo.BlockConfig config : blockConfigs) {
                String sdkName = config.getThirdPartyName();

                String sdkAppSecret = thirdPartyAppInfos.get(sdkName).getThirdPartyAppsecret();
                String sdkAppkey = thirdPartyAppInfos.get(sdkName).getThirdPartyAppkey();

                String sdkBlockId = config.getThirdBlockId();
                double rate = config.getRate();
                int showNum = config.getShowNumber();
                int interval = globalConfig.getInterval();
                // Only rates in (0, 1] pass: 0.3 and 1.0 are kept, while 0 or 1.5 are logged,
                // reported as event 1705 for the block and skipped.
                if (rate <= 0 || rate > 1) {
                    Logger.w(TAG, "Config isn't pass rate judge : [rate=" + rate
                            + ", name=" + sdkName + "]");
                    reportEvent("1705", blockId);
                    continue;
                }

                BannerPlatformBean platformBean = new BannerPlatformBean()
                        .setType(StrategyType.Normal)
                        .setThirdName(sdkName)
                        .setThirdAppKey(sdkAppkey)
                        .setThirdAppSecret(sdkAppSecret)
                        .setThirdBlockId(sdkBlockId)
                        .setShowLimit(showNum)
                        .setInterval(interval);
                platformBean.setProbability(rate);


                normalConfigs.add(platformBean);
            }
        }
        return normalConfigs;
    }
    /**
     * 检查网络连接
     */
    private boolean checkNetwork(){
        // Returns false without reporting when no application context is set, and reports event
        // 1703 when the device has no connection.
        if(null == ClientProperties.sApplicationContext){
            Logger.e(TAG, "ClientProperties.sApplicationContext is null!!");
            return false;
        }
        if(!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)){
            Logger.w(TAG,"Network connection failed");

            //上报网络错误埋点
            reportEvent("1703", "");
            return false;
        }
        return true;
    }

    /**
     * Returns a fresh set: empty when the container is unavailable, otherwise the candidates of
     * the requested strategy type for the block.
     */
    public Set<BannerPlatformBean> getConfigs(String blockId, StrategyType type) {
        ConfigProcessor configContainer = getConfigContainer();
        if(configContainer == null){
            Logger.e(TAG, "The config processor is null");
            return new HashSet<BannerPlatformBean>();
        }
        Set<BannerPlatformBean> configSet = new HashSet<BannerPlatformBean>();
        // Only Prior and Normal are handled, and any other type returns the empty set.
        switch (type){
            case Prior:
                configSet.addAll(getPriorConfigs(blockId, configContainer));
                break;

            case Normal:
                configSet.addAll(getNormalConfigs(blockId, configContainer));
                break;
        }
        return configSet;
    }

    /**
     * 检查是否超过总的曝光量
     */
    public boolean isOverLimit(String blockId) {

		// The result is inverted because impressionLimitNew returns true when showing is still
		// allowed.
		boolean notOverLimit = getConfigContainer().impressionLimitNew(blockId);
        // This also returns true when the block id is empty or has no show-limit record or block
        // entry, because impressionLimitNew returns false in those cases.
        return !notOverLimit;
    }

    /**
     * Returns false only when a global config is cached and not timed out; a missing container or
     * config forces a refresh.
     */
    public boolean needRefreshConfig() {
        BannerConfigContainer container = getConfigContainer();
        if(container != null){
            GlobalConfig config = container.getGlobalConfig();
            if(config != null && !config.isTimeout()){
                return false;
            }
        }
        return true;
    }

    public void refreshBannerConfig(String sdkList, @NonNull final RefreshCallback callback) {
        // On a network failure the callback gets error code 0, and no sync is started.
        if(!checkNetwork()){
            callback.onError(0, "Network unavailable");
            return;
        }
        AdxConfigManager.getInstance()
                .syncAggregationConfig(7, sdkList, new CoreInitCallback() {
                    @Override
                    public void onComplete(Object... objects) {
                        // Any objects passed on success are dropped; the callback only learns that
                        // the sync finished.
                        callback.onComplete();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.w(TAG, "Failed to load banner AD configuration. [errorCode=" + errorCode +
                                ", errorMsg=" + errorMsg + "]");
                        callback.onError(errorCode, errorMsg);
                    }
                });
    }
}
