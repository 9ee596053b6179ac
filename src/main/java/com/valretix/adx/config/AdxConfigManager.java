/*
 * Keeps one config processor per ad type and fills it from a remote config request, falling back
 * to a copy cached in preferences when the request fails or its data is unusable. syncConfig and
 * syncAggregationConfig each make sure a processor exists, post a request report and then start
 * the network request. The response goes either to applyAdData, which decodes a single AdData
 * object into the processor, or to applyAggregationConfig, which needs five aggregation entries
 * and sets them together. An sspType of 2 selects the aggregation path and the non-prefixed cache
 * keys; any other value selects the AdData path. The processor map is shared state of the single
 * instance returned by getInstance.
 */
package com.valretix.adx.config;

import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.ConfigRequestListener;
import com.valretix.adutil.network.ConfigRequestManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.utils.MacroReplace;
import com.valretix.banner.config.BannerConfigContainer;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.Logger;
import com.valretix.core.ClientProperties;
import com.valretix.core.CoreInitCallback;
import com.valretix.core.config.ConfigProcessor;
import com.valretix.core.config.InterstitialConfigManager;
import com.valretix.core.config.NativeConfigManager;
import com.valretix.core.config.SplashConfigManager;
import com.valretix.core.config.VideoConfigManager;
import com.valretix.listener.ConfigSyncListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manages the config processors of the ad types and loads the ADX and aggregation configs.
 * An sspType of 2 stands for the aggregation config, any other value for the ADX config.
 */
public class AdxConfigManager {

    /**
     * Used as the block id of aggregation requests and as the log tag of most messages in this
     * class.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Configuration cache (video ads, interstitial ads, etc.)
     */
    private HashMap<Object, ConfigProcessor> configProcessors;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile AdxConfigManager instance;

    private AdxConfigManager() {
        // The map starts empty; createConfigManager adds processors lazily, keyed by the boxed ad
        // type.
        configProcessors = new HashMap<>();
    }

    /**
     * Creates the config manager of the ad type if there is none yet.
     */
    public void createConfigManager(int adType, String blockId) {
        // A processor is created only when none exists yet, so repeated calls keep the first
        // instance and any config already set on it; the only keys ever stored are ad types boxed
        // to Integer.
        if (!configProcessors.containsKey(adType) && !configProcessors.containsKey(blockId)) {
            // Ad types 1, 2, 4, 5 and 7 map to the video, interstitial, splash, native and banner
            // processors; any other type returns without creating one, so getConfigProcessor then
            // yields null for it.
            switch (adType) {
                case 1:
                    configProcessors.put(adType, new VideoConfigManager());
                    break;
                case 2:
                    configProcessors.put(adType, new InterstitialConfigManager());
                    break;
                case 4:
                    configProcessors.put(adType, new SplashConfigManager());
                    break;
                case 5:
                    configProcessors.put(adType, new NativeConfigManager());
                    break;
                case 7:
                    configProcessors.put(adType, new BannerConfigContainer());
                    break;
                default:
                    return;
            }
        }

    }

    private void reportConfigRequest(int sspType, int adType, String blockId) {
        // The aggregation request is reported with sspType 2 and no block id; any other sspType is
        // reported as 1, with the block id and the extra fields AdxReportHelper adds for the ad
        // type.
        if (sspType == 2) {
            ReportHelper.Builder builder =
                    new ReportHelper.Builder().setSspType(2).setAdType(adType)
                            .setEventType("01");
            ReportHelper.getInstance().postReport(builder);
        } else {
            ReportHelper.Builder builder =
                    new ReportHelper.Builder().setSspType(1)
                            .setAdType(adType).setBlockId(blockId)
                            .setEventType("01");
            ReportHelper.getInstance()
                    .postReport(AdxReportHelper.addExtraInfo(adType, builder));
        }
    }

    /**
     * Gets the config manager of the ad type, creating it if needed.
     */
    public ConfigProcessor getConfigProcessor(int adType, String blockId) {

        // The processor is created on first lookup; for an unsupported ad type nothing is created
        // and null is returned, which applyAdData and applyAggregationConfig log as an error.
        if (!configProcessors.containsKey(adType)) {
            createConfigManager(adType, blockId);
        }
        return configProcessors.get(adType);

    }

    public static AdxConfigManager getInstance() {

        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (AdxConfigManager.class) {
                if (instance == null) {
                    instance = new AdxConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized loading configuration
     *
     */
    public void syncConfig(final int sspType,
            final int adType,
            final String appKey,
            final String blockId,
            final String version,
            final ConfigSyncListener listener) {

        // The processor is created before the request starts so a response for this ad type finds
        // it, and the request report is posted before the outcome is known.
        createConfigManager(adType, blockId);

        reportConfigRequest(sspType, adType, blockId);

        requestConfig(sspType, adType, appKey, blockId, version, listener);


    }

    /**
     * Synchronized loading ADX aggregation configuration
     */
    public void syncAggregationConfig(final int adType, String version, final CoreInitCallback callback) {

        // The aggregation config is requested without a block id and with the app key held in
        // ClientProperties, so its cache key depends on the ad type alone.
        createConfigManager(adType, EMPTY_STRING);

        reportConfigRequest(2, adType, EMPTY_STRING);

        requestAggregationConfig(adType, ClientProperties.sAppKey, EMPTY_STRING, version, callback);

    }

    /**
     * Real time loading configuration
     */
    private void requestConfig(final int sspType, final int adType,
            final String appKey,
            final String blockId,
            String version,
            final ConfigSyncListener listener) {
        // Both callbacks end in listener.onFinished(blockId) whether a config was applied or not,
        // so the listener learns only that the sync is over, not how it went.
        ConfigRequestManager.getInstance()
                .getConfig(sspType, adType, appKey, blockId, version, new ConfigRequestListener() {

                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestSuccess(int adType,
                            Map<String, Object> configMap) {

                        if (configMap != null && !configMap.isEmpty()) {

                            try {
                                // For a non-aggregation response only the AdData entry is used; a
                                // missing entry is treated like a failed request, so the cached
                                // config is tried instead.
                                if (sspType != 2) {
                                    JSONObject adDataJSON =
                                            (JSONObject) configMap.get("AdData");
                                    if (adDataJSON != null) {
                                        applyAdData(adType, blockId, adDataJSON, listener);
                                        return;
                                    } else {
                                        onRequestFailed(adType, ValretixAdsError.CONFIG_DATA_ERROR);
                                        return;
                                    }
                                } else {
                                    // ConfigSyncListener has no error callback, so the aggregation
                                    // result is reduced to onFinished whether it completed or
                                    // failed.
                                    applyAggregationConfig(adType, configMap,
                                            new CoreInitCallback() {
                                                @Override
                                                public void onComplete(
                                                        Object... objects) {
                                                    if (listener != null) {
                                                        listener.onFinished(blockId);
                                                    }
                                                }

                                                @Override
                                                public void onError(
                                                        int errorCode,
                                                        String errorMsg) {
                                                    if (listener != null) {
                                                        listener.onFinished(blockId);
                                                    }
                                                }
                                            });
                                    return;
                                }

                            } catch (Exception e) {
                                // A cast or decoding failure while applying the response also
                                // falls back to the cache, through onRequestFailed with
                                // CONFIG_DATA_ERROR.
                                Logger.e(EMPTY_STRING, "Failed to setup the ads config, error msg: "
                                        + e.getMessage());
                                onRequestFailed(adType, ValretixAdsError.CONFIG_DATA_ERROR);
                            }

                        } else {
                            // A null or empty map counts as a failed request and goes to the cache
                            // fallback.
                            onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                        }

                    }

                    @Override
                    public void onRequestFailed(int adType, ValretixAdsError valretixAdsError) {
                        Logger.i(EMPTY_STRING,
                                "onRequestFailed:adType=" + adType + "error=" + valretixAdsError);

                        // Fall back to the cached config.
                        String localConfig = getCachedConfig(sspType, adType, blockId);

                        // TextUtils.isEmpty is true for null as well as for an empty string, so a
                        // missing preference and an ad type with no cache key both end in the else
                        // branch.
                        if (!TextUtils.isEmpty(localConfig)) {

                            try {

                                // For the AdData path the cached text is the ad data object
                                // itself; for sspType 2 it is the raw mediation config, which
                                // parseMediationConfig turns into the map applyAggregationConfig
                                // reads.
                                JSONObject adDataJSON = new JSONObject(localConfig);
                                if (sspType != 2) {
                                    applyAdData(adType, blockId, adDataJSON, listener);
                                } else {
                                    Map<String, Object> configMap =
                                            ConfigRequestManager
                                                    .parseMediationConfig(adDataJSON);
                                    applyAggregationConfig(adType, configMap,
                                            new CoreInitCallback() {
                                                @Override
                                                public void onComplete(
                                                        Object... objects) {
                                                    if (listener != null) {
                                                        listener.onFinished(blockId);
                                                    }
                                                }

                                                @Override
                                                public void onError(
                                                        int errorCode,
                                                        String errorMsg) {
                                                    if (listener != null) {
                                                        listener.onFinished(blockId);
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                Logger.e(EMPTY_STRING,
                                        "Failed to setup the ads config, error msg: " + e
                                                .getMessage());
                                // Malformed cache data still ends the sync with onFinished, so the
                                // caller is not left waiting on this path.
                                if (listener != null) {
                                    listener.onFinished(blockId);
                                }
                            }

                        } else {
                            Logger.d(EMPTY_STRING,
                                    "Failed to getPlatformStrategy ads config, local cache is empty.");
                            if (listener != null) {
                                listener.onFinished(blockId);
                            }
                        }
                    }
                });
    }

    /**
     * Reads the cached config of the ad type from the preferences.
     */
    private String getCachedConfig(int sspType, int adType, String blockId) {
        String cachedConfig = EMPTY_STRING;
        String sp_key = EMPTY_STRING;
        // Ad type 1 gives video_data for sspType 2 and dsp_video_data otherwise, and type 2 does
        // the same with interstitial; for type 5 with sspType 1 and block id b1 the key is
        // dsp_native_data followed by b1, so only non-aggregation native configs are cached per
        // block.
        switch (adType) {
            case 1:
                sp_key = sspType == 2 ? "video_data"
                        : "dsp_video_data";
                break;

            case 2:
                sp_key = sspType == 2
                        ? "interstitial_data"
                        : "dsp_interstitial_data";

                break;
            case 5:
                sp_key = sspType == 2 ? "native_data"
                        : ("dsp_native_data" + blockId);

                break;
            // Splash, banner and every other ad type have no cache key and get the empty string,
            // so they have no offline fallback.
            default:
                return cachedConfig;
        }
        cachedConfig = PrefUtil.getString(sp_key);
        return cachedConfig;
    }

    /**
     * ADX aggregation configuration
     */
    private void requestAggregationConfig(final int adType,
            String appKey,
            final String blockId,
            String version,
            final CoreInitCallback callback) {

        // sspType is fixed at 2, so both the request and the cache fallback use the aggregation
        // keys.
        ConfigRequestManager.getInstance().getConfig(
                2,
                adType,
                appKey,
                blockId,
                version,
                new ConfigRequestListener() {

                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestSuccess(int adType,
                            Map<String, Object> configMap) {

                        // A non-empty map goes straight to applyAggregationConfig with the
                        // caller's callback, which then reports the outcome itself.
                        if (null != configMap && !configMap.isEmpty()) {
                            try {

                                applyAggregationConfig(adType, configMap, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(EMPTY_STRING, "[type=" + adType
                                        + "] Failed to setup the ads config, error msg: "
                                        + e.toString());

                                // An exception while applying, such as a failed cast of a map
                                // entry, retries from the cache through onRequestFailed.
                                onRequestFailed(adType, ValretixAdsError.CONFIG_DATA_ERROR);
                            }
                        } else {

                            onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                        }
                    }

                    @Override
                    public void onRequestFailed(int adType, ValretixAdsError valretixAdsError) {
                        Logger.i(EMPTY_STRING,
                                "[type=" + adType + "] Failed to load network ads config, the error message is "
                                        + valretixAdsError);

                        // Fall back to the cached config.
                        String localConfig = getCachedConfig(2,
                                adType, blockId);

                        // Each failure of the cache fallback, whether the cache is empty or
                        // unparseable, reports onError with code -1 and a null message.
                        if (!TextUtils.isEmpty(localConfig)) {

                            try {

                                Map<String, Object> configMap =
                                        ConfigRequestManager
                                                .parseMediationConfig(new JSONObject(localConfig));
                                applyAggregationConfig(adType, configMap, callback);

                            } catch (Exception e) {

                                Logger.e(EMPTY_STRING, "[type=" + adType
                                        + "] Failed to setup the ads config, error msg: "
                                        + e.toString());
                                if (callback != null) {
                                    callback.onError(-1, null);
                                }
                            }

                        } else {

                            Logger.d(EMPTY_STRING, "[type=" + adType
                                    + "] Failed to load ads config, local cache is empty.");
                            if (callback != null) {
                                callback.onError(-1, null);
                            }
                        }
                    }
                });
    }

    /**
     * Applies the ad data.
     *
     * @param adType The ad type.
     * @param blockId The blockId of the ad.
     * @param data The ad data.
     * @param listener The callback.
     */
    private void applyAdData(final int adType,final String blockId,final JSONObject data, final ConfigSyncListener listener){
        // Null data does nothing, not even the listener callback; the callers here pass either a
        // checked entry or a freshly parsed object.
        if (data != null) {
            AdData adData = new AdData();
            adData.decode(data);

            // Macros in the decoded ad data are replaced using the application context before the
            // data is stored, so the processor receives the replaced values.
            MacroReplace.replaceMacro(ClientProperties.sApplicationContext, adData);

            // getConfigProcessor creates the processor if needed; null comes back only for ad
            // types with no processor class, and then the data is dropped but the listener is
            // still notified.
            ConfigProcessor configProcessor = getConfigProcessor(adType, blockId);

            if (configProcessor != null) {
                configProcessor.setAdData(adData);
            } else {
                Logger.e("", "dsp getPlatformStrategy configProcessor error!!!");
            }

            if (listener != null) {
                listener.onFinished(blockId);
            }
        }
    }

    /**
     * Applies the AggregationConfig
     *
     * @param adType The adtype of the ad.
     * @param configMap The aggregation config.
     * @param callback The callback.
     */
    private void applyAggregationConfig(final int adType, Map<String, Object> configMap,
                                        final CoreInitCallback callback){
        // Each entry is cast to its expected type; a value of another type throws
        // ClassCastException, which both callers catch and treat as a data error.
        GlobalConfig globalConfig = configMap.get("globalConfig") == null
                ? null : (GlobalConfig) configMap.get("globalConfig");

        List appBlockIdList =
                configMap.get("appBlockIdList") == null ? null
                        : (List) configMap.get("appBlockIdList");

        List thirdPartyAppInfoList =
                configMap.get("thirdPartyAppInfo") == null ? null
                        : (List) configMap.get("thirdPartyAppInfo");

        List thirdPartyBlockInfoList =
                configMap.get("thirdBlockList") == null ? null
                        : (List) configMap
                                .get("thirdBlockList");

        ServerInfo serverInfo =
                configMap.get("serverInfo") == null ? null
                        : (ServerInfo) configMap.get("serverInfo");

        // The processor is looked up with an empty block id, so the aggregation config is held per
        // ad type.
        ConfigProcessor configProcessor = getConfigProcessor(adType, EMPTY_STRING);

        if (configProcessor != null) {
            // All five entries must be present and the three lists non-empty; the setters run only
            // then, so a partial config never replaces what the processor already holds.
            if (globalConfig != null && appBlockIdList != null && !appBlockIdList.isEmpty()
                    && thirdPartyAppInfoList != null && !thirdPartyAppInfoList.isEmpty()
                    && thirdPartyBlockInfoList != null && !thirdPartyBlockInfoList.isEmpty()
                    && serverInfo != null) {

                configProcessor.setGlobalConfig(globalConfig);
                configProcessor.setAppBlockInfos(appBlockIdList);
                configProcessor.setThirdPartyAppInfos(thirdPartyAppInfoList);
                configProcessor.setThirdPartyBlockInfos(thirdPartyBlockInfoList);
                configProcessor.setServerInfo(serverInfo);

                if (callback != null) {
                    callback.onComplete();
                }

            } else {
                Logger.e(EMPTY_STRING, "[type=" + adType + "] The aggregation config is error.");
                if (callback != null) {
                    // An invalid config is reported as onError(-1, null), the same code the cache
                    // fallback uses.
                    callback.onError(-1, null);
                }
            }
        } else {
            Logger.e(EMPTY_STRING, "[type=" + adType + "] The ConfigProcessor is null.");
            if (callback != null) {
                // A missing processor is reported the same way as an invalid config, so the
                // callback cannot tell the two apart.
                callback.onError(-1, null);
            }

        }

    }

}
