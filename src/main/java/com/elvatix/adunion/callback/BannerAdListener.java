package com.elvatix.adunion.callback;

import android.view.View;

/*
 * Banner监听
 */
public interface BannerAdListener {
    /**
     * bannerView is the view to attach once the banner has loaded.
     */
    void onBannerLoaded(View bannerView);

    void onBannerFailed(String message);

    void onBannerClicked();

    void onBannerClosed();
}
