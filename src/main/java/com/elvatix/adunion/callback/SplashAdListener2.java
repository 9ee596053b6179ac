package com.elvatix.adunion.callback;

public interface SplashAdListener2 {
    void onSplashExposure();

    void onSplashClicked();

    void onSplashDismissed();

    void onSplashLoadFailed(String message);
}
