package com.elvatix.adunion.callback;

import android.view.View;

/**
 * 原生广告监听
 */
public interface NativeAdListener {
    /**
     * adView is the view to attach; it is delivered only with this callback.
     */
    void onNativeAdLoaded(View adView);

    void onNativeAdError(String message);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
