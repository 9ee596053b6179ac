/*
 * Callbacks that report a banner load's success or failure for a block id.
 */
package com.valretix.listener;

public interface BannerLoadListener {
    void onAdLoaded(String blockId);

    void onAdLoadFailed(String blockId, int errorCode, String errorMsg);
}
