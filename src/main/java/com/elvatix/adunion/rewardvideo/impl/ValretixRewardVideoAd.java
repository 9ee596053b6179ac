/*
 * Adapts the Valretix video SDK to RewardVideoAdApi, with this object acting as the SDK listener.
 * preloadVideoAd sets the forwarder's listener and creates the ValretixVideoAd once, making no
 * load call of its own. show asks the SDK whether the position is ready, then plays the ad or
 * reports failure. Each SDK callback maps to one forwarder event.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.common.PlatformErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.valretix.ValretixVideoAd;

/**
 * Passes Valretix video callbacks on to the shared forwarder.
 */
public class ValretixRewardVideoAd extends RewardVideoAdBase implements ValretixVideoAd.Listener {

    private ValretixVideoAd valretixVideoAd;

    @Override public void preloadVideoAd(Activity activity, PlatformData platformData, VideoAdListener listener) {
        forwarder.setListener(listener);
        //check class exists or not
        if (ClassUtils.isClassNotExists("com.valretix.ValretixVideoAd")) {
            forwarder.onVideoAdFailed(PlatformErrors.getPlatformNoAd("com.valretix.ValretixVideoAd"));
            return;
        }
        if (valretixVideoAd == null) {
            // No position id is passed at creation; it is supplied when checking readiness and
            // showing.
            valretixVideoAd = new ValretixVideoAd(activity, this);
        }
    }

    @Override public void show(Activity activity, PlatformData platformData) {
        //check class exists or not
        if (ClassUtils.isClassNotExists("com.valretix.ValretixVideoAd")) {
            forwarder.onVideoAdFailed(PlatformErrors.getPlatformNoAd("com.valretix.ValretixVideoAd"));
            return;
        }

        // Readiness is checked per position id, so one object can serve different positions.
        if (valretixVideoAd != null && valretixVideoAd.isReady(platformData.positionId)) {
            valretixVideoAd.show(activity, platformData.positionId);
        } else {
            forwarder.onVideoAdFailed("AD not ready now!");
        }

    }

    @Override public void onAdLoaded() {
        forwarder.onVideoAdLoaded();
    }

    /**
     * The numeric code is dropped, and only the message reaches the listener.
     */
    @Override public void onAdLoadFailed(int code, String msg) {
        forwarder.onVideoAdFailed(msg);
    }

    @Override public void onAdDisplayed(String positionId) {
        forwarder.onVideoAdShow();
    }

    @Override public void onAdClicked(String positionId) {
        forwarder.onVideoAdClicked();
    }

    @Override public void onAdDismissed(String positionId, boolean completed) {
        // For a completed ad, complete is sent before closed.
        if (completed) {
            forwarder.onVideoAdComplete();
        }
        forwarder.onVideoAdClosed();
    }

    /**
     * Errors after loading use the same failed event as load failures.
     */
    @Override public void onAdError(String positionId, int code, String message) {
        forwarder.onVideoAdFailed(message);
    }
}
