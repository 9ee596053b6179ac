/*
 * Entry point for banner ads, held as a single instance. Before showing it checks the block's show
 * limit and readiness. Before loading it refreshes the banner config from the server when the
 * config processor asks for it, then turns the block's prior and normal platform configs into
 * platforms and starts the load. The config processor supplies configs and limits, and the
 * platform processor holds the platforms and does the loading and showing. User callbacks are
 * wrapped so each event is logged and null callbacks are allowed; the show wrapper also records
 * impressions.
 */
package com.valretix.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.banner.config.BannerConfigProcessor;
import com.valretix.banner.platform.BannerListenerReceiver;
import com.valretix.banner.platform.BannerPlatformContainer;
import com.valretix.banner.platform.BannerPlatformProcessor;
import com.valretix.banner.strategy.StrategyType;
import com.valretix.callback.BannerLoadCallback;
import com.valretix.callback.BannerShowCallback;
import com.valretix.common.utils.Logger;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.Set;

/**
 * Manage all banner ad.
 */

public class BannerStrategy {
    /**
     * TAG str.
     */
    private static final String TAG = "ValretixAds_BannerStrategy";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed strategy.
     */
    private static volatile BannerStrategy instance;
    /**
     * Configuration manager.
     */
    private BannerConfigProcessor configProcessor;
    /**
     * platform operator.
     */
    private BannerPlatformProcessor platformProcessor;

    private BannerStrategy(BannerPlatformProcessor platformProcessor,
                           BannerConfigProcessor configProcessor) {
        Logger.i("", "version:4.4.6 product:ValretixBannerAd");
        Logger.i(TAG, "");
        Logger.d(TAG, "Platform list : " + platformProcessor.getSDKList());
        this.configProcessor = configProcessor;
        this.platformProcessor = platformProcessor;
        // An event is reported once, when the singleton is built, without a block id.
        reportEvent("");
    }

    private void reportEvent(String event) {
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(event);
        ReportHelper.getInstance().reportBanner(builder);
    }

    private void reportEventWithBlock(String event, String blockId) {
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(event);
        // The block id is set only when non-empty, so the report carries no block field otherwise.
        if (!TextUtils.isEmpty(blockId)) {
            builder.setBlockId(blockId);
        }
        ReportHelper.getInstance().reportBanner(builder);
    }

    /**
     * Parse All of priority configuration.
     */
    private void parseBlockConfigs(String blockId, boolean fromServer) {
        // Without a server refresh, a block that is already parsed is kept as is; after a refresh
        // it is always rebuilt from the new config.
        if (!fromServer && platformProcessor.isParse(blockId)) {
            return;
        }
        Set<BannerPlatformBean> prior = configProcessor.getConfigs(blockId, StrategyType.Prior);
        Set<BannerPlatformBean> normal = configProcessor.getConfigs(blockId, StrategyType.Normal);
        // createPlatforms keeps only the platforms it is given and the first pass marks the block
        // parsed, so the second pass takes the block's whole config and is never skipped.
        normal.addAll(prior);
        platformProcessor.parseBlockConfig(blockId, StrategyType.Prior, prior, true);
        platformProcessor.parseBlockConfig(blockId, StrategyType.Normal, normal, true);
    }

    public static BannerStrategy getInstance() {
        // The first check avoids locking once the instance exists; the second stops two threads
        // from building two strategies.
        if (instance == null) {
            synchronized (BannerStrategy.class) {
                if (instance == null) {
                    instance = new BannerStrategy(
                            new BannerPlatformProcessor(new BannerPlatformContainer(), new
                                    BannerListenerReceiver()), new BannerConfigProcessor());
                }
            }
        }
        return instance;
    }

    /**
     * Play the ad.
     *
     * @param blockId Your ad's blockId
     * @param adContainer The container of showing view
     * @param activity The activity.
     * @param showCallback The callback of show result.
     */
    public void chooseAndShow(@NonNull String blockId, @NonNull ViewGroup adContainer,
                                         @NonNull Activity activity,
                                         @Nullable BannerShowCallback showCallback) {
        // The caller's callback is wrapped first, so the error paths below also log and tolerate a
        // null callback.
        showCallback = new ShowCallbackWrapper(showCallback);
        // The limit is checked before readiness, so a block over its limit gets 5003 and has its
        // ad resources released even when an ad is ready.
        if (configProcessor.isOverLimit(blockId)) {
            Logger.w(TAG, "It's over showLimit [blockId = " + blockId + "]");
            showCallback.onAdError(blockId, 5003,
                    "The impressions is out of limits.");
            platformProcessor.releaseAdResource(blockId);
            return;
        }

        // A block with no ready platform gets error 1001 and keeps its resources.
        if (!isLoadSuccessful(blockId)) {
            Logger.w(TAG, blockId + " no ready");
            showCallback.onAdError(blockId, 1001,
                    "No AD ready.");
            return;
        }
        // The show event is reported with the block id only after both checks pass.
        reportEventWithBlock("", blockId);
        platformProcessor.chooseAndShow(blockId, adContainer, activity, showCallback);
    }

    /**
     * Whether the ad of the block is ready.
     *
     * @param blockId Your ad's blockId
     */
    public boolean isLoadSuccessful(String blockId) {
        // Readiness is decided entirely by the platform processor for the block.
        return platformProcessor.isReady(blockId);
    }

    /**
     * Load the ad.
     *
     * @param blockId Your ad's blockId
     * @param activity The activity.
     * @param loadCallback The callback of the loading result.
     */
    public void load(@NonNull final String blockId, @NonNull final Activity activity,
                     @Nullable BannerLoadCallback loadCallback) {
        final BannerLoadCallback wrapperCallback = new LoadCallbackWrapper(loadCallback);
        // When a refresh is needed the load waits for it: on success the block is reparsed with
        // fromServer true and loaded, and on error the callback gets 500101 and no load is
        // attempted.
        if (configProcessor.needRefreshConfig()) {
            configProcessor.refreshBannerConfig(platformProcessor.getSDKList(),
                    new BannerConfigProcessor.RefreshCallback() {

                        @Override
                        public void onComplete() {
                            parseBlockConfigs(blockId, true);
                            platformProcessor.loadAd(blockId, activity,
                                wrapperCallback);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.i(TAG,
                                    "refresh config Failed, errorCode=" + errorCode + ",msg=" + errorMsg);
                            wrapperCallback.onAdLoadFailed(blockId,
                                    500101,
                                    "Data error from server.");
                        }
                    });
        } else {
            // Without a refresh, the stored config is parsed only if the block has not been parsed
            // yet.
            parseBlockConfigs(blockId, false);
            platformProcessor.loadAd(blockId, activity, wrapperCallback);
        }
    }

    /**
     * Release the ad resources.
     */
    public void release() {
    }

    /**
     * Wrap the load callback
     */
    private class LoadCallbackWrapper implements BannerLoadCallback {

        /**
         * May be null; each event is logged and then forwarded only when a listener was given.
         */
        private BannerLoadCallback listener;

        LoadCallbackWrapper(BannerLoadCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadFailed(String blockId, int errorCode, String errMessge) {
            Logger.i(TAG,
                    "onAdLoadFailed [ourBlockId=" + blockId + ",errorCode=" + errorCode
                            + ",msg=" + errMessge + "]");
            if (listener != null) {
                listener.onAdLoadFailed(blockId, errorCode, errMessge);
            }
        }

        @Override
        public void onAdLoaded(String blockId) {
            Logger.i(TAG, "onAdLoaded [ourBlockId=" + blockId + "]");
            if (listener != null) {
                listener.onAdLoaded(blockId);
            }
        }
    }

    /**
     * Wrap the show callback
     */
    private class ShowCallbackWrapper implements BannerShowCallback {

        /**
         * May be null; each event is logged and then forwarded only when a listener was given.
         */
        private BannerShowCallback listener;

        ShowCallbackWrapper(@Nullable BannerShowCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClicked(String blockId) {
            Logger.i(TAG, "onAdClicked [ourBlockId=" + blockId + "]");
            if (listener != null) {
                listener.onAdClicked(blockId);
            }
        }

        @Override
        public void onAdClose(String blockId) {
            Logger.i(TAG, "onAdClose [ourBlockId=" + blockId + "]");
            if (listener != null) {
                listener.onAdClose(blockId);
            }
        }

        @Override
        public void onAdDisplay(String blockId) {
            // Each display is recorded through ShowLimitHelper before the listener is called,
            // whether or not a listener was given.
            ShowLimitHelper.updateShowLimit(blockId);
            Logger.i(TAG, "onAdDisplay [ourBlockId=" + blockId + "]");
            if (listener != null) {
                listener.onAdDisplay(blockId);
            }
        }

        @Override
        public void onAdError(String blockId, int errorCode, String msg) {
            Logger.i(TAG,
                    "onAdLoadFailed [ourBlockId=" + blockId + ",errorCode=" + errorCode
                            + ",msg=" + msg + "]");
            if (listener != null) {
                listener.onAdError(blockId, errorCode, msg);
            }
        }
    }
}
