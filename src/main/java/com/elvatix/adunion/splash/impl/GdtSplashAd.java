/*
 * Loads and shows a GDT splash ad in the given container, passing its events straight to a
 * SplashAdListener2. loadSplash checks the SDK class and then constructs a SplashAD with an
 * anonymous listener. No reference to the SplashAD is kept in a field. The lifecycle hooks from
 * AdLifecycle are empty.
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
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd implements SplashAdApi {

    @Override
    public void loadSplash(Activity activity, ViewGroup container, PlatformData adUnitData, final SplashAdListener2 listener) {
        if (ClassUtils.isClassNotExists("com.qq.e.ads.splash.SplashAD")) {
            if (null != listener) {
                listener.onSplashLoadFailed(PlatformErrors.getPlatformNoAd("com.qq.e.ads.splash.SplashAD"));
            }
            return;
        }
        final String TAG = "GDT_SPLASH";
        // Constructing the SplashAD is the only step. No separate load or show call is made here.
        new SplashAD(activity, container, adUnitData.appId, adUnitData.positionId, new SplashADListener() {

            // These callbacks run on whatever thread the SDK uses. Unlike the Valretix splash, they
            // are not posted to the main thread.
            @Override
            public void onADDismissed() {
                LogUtils.i(TAG, "-onADDismissed-");
                if (ObjectUtils.checkObjectNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (ObjectUtils.checkObjectNotNull(listener)) {
                    // Only the SDK's message text reaches the listener as the failure reason.
                    listener.onSplashLoadFailed(adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                LogUtils.i(TAG, "-onADPresent-");
                if (ObjectUtils.checkObjectNotNull(listener)) {
                    // onADPresent, not onADExposure, is what the listener sees as exposure. The
                    // SDK's own exposure and tick callbacks are only logged.
                    listener.onSplashExposure();
                }
            }

            @Override
            public void onADClicked() {
                if (ObjectUtils.checkObjectNotNull(listener)) {
                    listener.onSplashClicked();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtils.i(TAG, "-onADTick-");
            }

            @Override
            public void onADExposure() {
                LogUtils.i(TAG, "-onADExposure-");
            }

        });
    }

    /**
     * No state is kept between calls, so these hooks have nothing to act on.
     */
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
