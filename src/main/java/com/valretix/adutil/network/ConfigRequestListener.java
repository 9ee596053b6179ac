package com.valretix.adutil.network;

import com.valretix.ValretixAdsError;

import java.util.Map;

/**
 * Events of one config request, told on the main thread.
 */
public interface ConfigRequestListener {
    void onRequestStart();

    void onRequestSuccess(int adType, Map<String, Object> configMap);

    void onRequestFailed(int adType, ValretixAdsError valretixAdsError);
}
