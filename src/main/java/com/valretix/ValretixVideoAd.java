/*
 * Reward video that spans several ad platforms. The constructor syncs the aggregation config, and
 * on completion loadPlatforms builds one Slot per block config. A config gets a slot only if its
 * third-party name has app info and the factory returns a platform. All slots are then preloaded.
 * Each Slot is its platform's listener and reports events to the outer Listener under the slot's
 * own block id. show uses the first slot of that block whose platform status is 2. onAdLoaded
 * fires once for each successful load, while a load failure is reported only after every slot has
 * failed its last load.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adx.config.AdxConfigManager;
import com.valretix.common.utils.Logger;
import com.valretix.core.CoreInitCallback;
import com.valretix.core.config.ConfigProcessor;
import com.valretix.factory.PlatformFactory;
import com.valretix.listener.VideoAdListener;
import com.valretix.platform.video.BaseVideoPlatform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reward video over the platforms of the video aggregation config. Loading starts in the
 * constructor.
 */
public class ValretixVideoAd {

    private static final String TAG = "ValretixAds_ValretixVideoAd";

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String msg);

        void onAdDisplayed(String positionId);

        void onAdClicked(String positionId);

        void onAdDismissed(String positionId, boolean rewarded);

        void onAdError(String positionId, int code, String msg);
    }

    private final Activity activity;
    private final Listener listener;
    /**
     * Filled once by loadPlatforms; findReady checks slots in this order, so earlier configs win.
     */
    private final List<Slot> slots = new ArrayList<>();
    // Slots whose last load failed.
    private final Set<Slot> failedSlots = new HashSet<>();

    public ValretixVideoAd(Activity activity, final Listener listener) {
        this.activity = activity;
        this.listener = listener;
        AdxConfigManager.getInstance().syncAggregationConfig(1, PlatformFactory.get().getAdsList(), new CoreInitCallback() {
            @Override
            public void onComplete(Object... objects) {
                loadPlatforms();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.w(TAG, "video config error: " + errorMsg);
                // No slots are built, so isReady stays false and show reports SHOW_ERROR.
                listener.onAdLoadFailed(ValretixAdsError.CONFIG_ERROR.getCode(), "Video config error");
            }
        });
    }

    private void loadPlatforms() {
        ConfigProcessor processor = AdxConfigManager.getInstance().getConfigProcessor(1, "");
        Map<String, ThirdPartyAppInfo> appInfos = processor.getThirdPartyAppInfo();
        // Skips blocks that have no configs list.
        for (ThirdPartyBlockInfo blockInfo : processor.getThirdPartyBlockInfos().values()) {
            if (blockInfo.getConfigs() == null) {
                continue;
            }
            for (ThirdPartyBlockInfo.BlockConfig config : blockInfo.getConfigs()) {
                ThirdPartyAppInfo appInfo = appInfos.get(config.getThirdPartyName());
                // A platform without app info gets no slot.
                if (appInfo == null) {
                    continue;
                }
                BaseVideoPlatform platform = PlatformFactory.get().createVideo(config.getThirdPartyName(),
                        appInfo.getThirdPartyAppkey(), appInfo.getThirdPartyAppsecret(), config.getRate());
                // When the factory returns null for a platform, that config is skipped.
                if (platform != null) {
                    slots.add(new Slot(platform, appInfo.getThirdPartyAppkey(), config.getThirdBlockId(), blockInfo.getBlockId()));
                }
            }
        }
        // Reports CONFIG_ERROR (2001) when no slot could be built.
        if (slots.isEmpty()) {
            listener.onAdLoadFailed(ValretixAdsError.CONFIG_ERROR.getCode(), "No video platform in config");
            return;
        }
        // All preloads start together; each outcome returns through that slot's callbacks.
        for (Slot slot : slots) {
            slot.preload();
        }
    }

    public boolean isReady(String positionId) {
        return findReady(positionId) != null;
    }

    /**
     * The activity given here is used for showing, while preloads use the constructor's activity.
     */
    public void show(Activity activity, String positionId) {
        Slot slot = findReady(positionId);
        if (slot == null) {
            // Reports code 2005 when no slot for this block is ready.
            listener.onAdError(positionId, ValretixAdsError.SHOW_ERROR.getCode(), "No ready video for " + positionId);
            return;
        }
        slot.platform.show(activity, slot.appKey, positionId);
    }

    private Slot findReady(String positionId) {
        for (Slot slot : slots) {
            // Matches our block id, not the platform's thirdBlockId; status code 2 is the only
            // state counted as ready.
            if (slot.blockId.equals(positionId) && slot.platform.getStatusCode() == 2) {
                return slot;
            }
        }
        return null;
    }

    /**
     * One platform of one of our blocks, and its listener.
     */
    private class Slot implements VideoAdListener {
        final BaseVideoPlatform platform;
        final String appKey;
        final String thirdBlockId;
        final String blockId;

        Slot(BaseVideoPlatform platform, String appKey, String thirdBlockId, String blockId) {
            this.platform = platform;
            this.appKey = appKey;
            this.thirdBlockId = thirdBlockId;
            this.blockId = blockId;
        }

        /**
         * Passes both the platform's block id and ours, with this slot as the listener.
         */
        void preload() {
            platform.preload(activity, appKey, thirdBlockId, blockId, this);
        }

        @Override
        public void onAdLoaded(String id) {
            // Taking the slot out of the failed set means a later failure elsewhere does not
            // finish the count early.
            failedSlots.remove(this);
            listener.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(String id, ValretixAdsError error, String msg) {
            Logger.w(TAG, platform.getPlatformName() + " load failed: " + msg);
            // A set counts each slot once: with slots A, B and C, failures from A, A and B leave
            // the size at 2, so nothing is reported.
            failedSlots.add(this);
            // When C then fails, 3 equals 3 and C's error and message are reported.
            if (failedSlots.size() == slots.size()) {
                listener.onAdLoadFailed(error.getCode(), msg);
            }
        }

        @Override
        public void onVideoStarted(String id, String platformName) {
            listener.onAdDisplayed(blockId);
        }

        @Override
        public void onVideoClicked(String id) {
            listener.onAdClicked(blockId);
        }

        @Override
        public void onVideoFinished(String id, boolean rewarded) {
            // Reports the dismissal, then preloads again so the block can be shown again.
            listener.onAdDismissed(blockId, rewarded);
            preload();
        }

        /**
         * A failed show is reported as an error under our block id; no retry is made.
         */
        @Override
        public void onVideoShowFailed(String id, ValretixAdsError error, String msg) {
            listener.onAdError(blockId, error.getCode(), msg);
        }
    }
}
