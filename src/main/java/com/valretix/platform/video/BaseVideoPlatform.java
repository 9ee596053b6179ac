/*
 * Subclasses preload an ad for a block, reporting results through the given VideoAdListener, and
 * then show it. The two notify helpers let them report load and show failures even when the
 * listener is null.
 */
package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.ValretixAdsError;
import com.valretix.listener.VideoAdListener;
import com.valretix.platform.core.AdPlatform;

/**
 * Base of the video platforms.
 */
public abstract class BaseVideoPlatform implements AdPlatform {

    protected String ration;
    protected String appId;
    protected String appKey;
    protected int adType;

    /**
     * The values are stored exactly as given, with no checks.
     */
    public BaseVideoPlatform(String ration, String appId, String appKey, int adType) {
        this.ration = ration;
        this.appId = appId;
        this.appKey = appKey;
        this.adType = adType;
    }

    public abstract void preload(Activity activity, String appKey, String blockId, String placementId, VideoAdListener videoAdListener);

    public abstract void show(Activity activity, String appKey, String blockId);

    protected void notifyLoadFailed(VideoAdListener listener, String blockId, ValretixAdsError error, String msg) {
        // With a null listener the failure is silently dropped and raises no error.
        if (listener != null) {
            listener.onAdLoadFailed(blockId, error, msg);
        }
    }

    protected void notifyShowFailed(VideoAdListener listener, String blockId, ValretixAdsError error, String msg) {
        // Show failures follow the same null rule as load failures.
        if (listener != null) {
            listener.onVideoShowFailed(blockId, error, msg);
        }
    }
}
