package com.elvatix.adunion.splash.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ads.base.AdLifecycle;
import com.elvatix.adunion.callback.SplashAdListener2;
import com.elvatix.adunion.core.data.PlatformData;

/**
 * splash ad loader, the lifecycle callbacks come from {@link AdLifecycle}
 *
 * @see AdLifecycle
 */
public interface SplashAdApi extends AdLifecycle {

    /**
     * load splash and show it to user in the container
     *
     * @param container   the view group that holds the splash ad view
     * @param adUnitData  ad data
     * @param listener    listener for the splash ad events
     */
    void loadSplash(Activity activity, ViewGroup container, PlatformData adUnitData, SplashAdListener2 listener);
}
