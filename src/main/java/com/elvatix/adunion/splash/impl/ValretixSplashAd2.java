/*
 * Loads a Valretix splash ad into a container and relays its events to a SplashAdListener2.
 * loadSplash checks the SDK class and constructs a ValretixSplashAd with an anonymous listener.
 * Each event the listener cares about is posted to the main thread and null-checked there, while
 * the ready event is only logged. The listener is captured per call, so events from an earlier
 * splash still go to that call's listener after a newer load.
 */
package com.elvatix.adunion.splash.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.splash.api.SplashAdApi;
import com.elvatix.adunion.callback.SplashAdListener2;
import com.elvatix.adunion.common.PlatformErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;
import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixSplashAd;

/**
 * Keeps the last ValretixSplashAd in a field, and each loadSplash replaces it. The lifecycle hooks do
 * nothing.
 */
public class ValretixSplashAd2 implements SplashAdApi {
    private ValretixSplashAd splashAd;

    @Override
    public void loadSplash(Activity activity, ViewGroup container, PlatformData adUnitData, final SplashAdListener2 listener) {
        // Without the Valretix splash class, only the failure callback fires and the field is left as
        // it was.
        if (ClassUtils.isClassNotExists("com.valretix.ValretixSplashAd")) {
            if (null != listener) {
                listener.onSplashLoadFailed(PlatformErrors.getPlatformNoAd("com.valretix.ValretixSplashAd"));
            }
            return;
        }

        // Construction alone starts the splash. Only the position id is passed, not the app id.
        splashAd = new ValretixSplashAd(activity, container, adUnitData.positionId, new IValretixAdsListener() {
            @Override
            public void onAdsReady(String id) {
                LogUtils.i("LeDouSplash", "-onAdsReady-" + id);
            }

            @Override
            public void onAdsPresent(String id) {
                LogUtils.i("LeDouSplash", "-onAdsPresent-" + id);
                // The log line runs right away on the SDK's thread, while the listener call waits
                // for the main thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.checkObjectNotNull(listener)) {
                            listener.onSplashExposure();
                        }
                    }
                });
            }

            @Override
            public void onAdsClick(String id) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.checkObjectNotNull(listener)) {
                            listener.onSplashClicked();
                        }
                    }
                });
                LogUtils.i("LeDouSplash", "-onAdsClick-" + id);
            }

            @Override
            public void onAdsDismissed(String id, ValretixAds.FinishState finishState) {
                LogUtils.i("LeDouSplash", "-onAdsDismissed-" + id);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.checkObjectNotNull(listener)) {
                            listener.onSplashDismissed();
                        }
                    }
                });
            }

            @Override
            public void onAdsFailure(String id, ValretixAdsError valretixAdsError, final String message) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.checkObjectNotNull(listener)) {
                            listener.onSplashLoadFailed(message);
                        }
                    }
                });
                LogUtils.i("LeDouSplash", "-onAdsFailure-" + id);
            }
        });
    }



    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }
}
