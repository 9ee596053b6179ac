package com.elvatix.adunion.callback;

/**
 * 插屏监听
 */
public interface InterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
