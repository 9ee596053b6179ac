/*
 * Callbacks of a splash ad, each given its position id; dismissal adds a finish state, and failure
 * adds an error.
 */
package com.valretix;

/**
 * Events of a Valretix splash ad.
 */
public interface IValretixAdsListener {
    void onAdsReady(String id);

    void onAdsPresent(String id);

    void onAdsClick(String id);

    void onAdsDismissed(String id, ValretixAds.FinishState finishState);

    void onAdsFailure(String id, ValretixAdsError error, String msg);
}
