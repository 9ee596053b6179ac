/*
 * Reports the load outcome, the playback start with the platform name, clicks, the finish with a
 * rewarded flag, and show failures, each with the id.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * Events of one video platform.
 */
public interface VideoAdListener {
    void onAdLoaded(String id);

    void onAdLoadFailed(String id, ValretixAdsError error, String msg);

    void onVideoStarted(String id, String platformName);

    void onVideoClicked(String id);

    void onVideoFinished(String id, boolean rewarded);

    void onVideoShowFailed(String id, ValretixAdsError error, String msg);
}
