/*
 * Callbacks for a shown banner's display, click, close and errors, each given the block id.
 */
package com.valretix.listener;

public interface BannerShowListener {
    void onAdDisplay(String blockId);

    void onAdClicked(String blockId);

    void onAdClose(String blockId);

    void onAdError(String blockId, int errorCode, String errorMsg);
}
