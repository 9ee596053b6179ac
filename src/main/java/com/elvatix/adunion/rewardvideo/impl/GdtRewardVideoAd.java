/*
 * Wraps the GDT reward video SDK behind RewardVideoAdApi and passes its events to the inherited
 * forwarder. preloadVideoAd sets the listener on the forwarder, checks the SDK class, creates the
 * RewardVideoAD once and starts a load. onADLoad marks the ad as loaded. show needs that flag, an
 * ad not yet shown and an ad not close to expiry. Closing an ad starts a fresh load on the main
 * thread, so the same SDK object keeps serving ads.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;
import android.os.SystemClock;

import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.common.PlatformErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoAd extends RewardVideoAdBase implements RewardVideoADListener {

    private RewardVideoAD rewardVideoAd;
    /**
     * Set true only by onADLoad and reset to false at the start of each preload that passes the
     * class check.
     */
    private boolean adLoaded;

    @Override public void preloadVideoAd(Activity activity, PlatformData platformData, VideoAdListener listener) {
        // connect listener and forwarder for multiple callback
        forwarder.setListener(listener);

        //check class exists or not
        if (ClassUtils.isClassNotExists("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            forwarder.onVideoAdFailed(PlatformErrors.getPlatformNoAd("com.qq.e.ads.rewardvideo.RewardVideoAD"));
            return;
        }

        //here reset the ad ready state
        adLoaded = false;

        if (rewardVideoAd == null) {
            // Created on first use only, so later preloads keep the first Activity and ids.
            rewardVideoAd = new RewardVideoAD(activity, platformData.appId, platformData.positionId, this);
        }
        loadAd();
    }

    @Override public void show(Activity activity, PlatformData platformData) {
        // The checks run in order: not loaded, then already shown, then expired. Each failure goes
        // to the forwarder instead of showing the ad.
        if (rewardVideoAd == null || !adLoaded) {
            forwarder.onVideoAdFailed("AD not ready now!");
            return;
        }

        if (rewardVideoAd.hasShown()) {
            forwarder.onVideoAdFailed("AD can only be displayed once!");
        } else if (!isAdValid()) {
            forwarder.onVideoAdFailed("AD has expired");
        } else {
            rewardVideoAd.showAD();
        }

    }

    // the ad counts as expired one second before its expire timestamp
    private boolean isAdValid() {
        if (rewardVideoAd != null) {
            // The expire timestamp is compared with elapsedRealtime using a one-second margin. For
            // example, an expiry of 50000 ms is valid only while elapsedRealtime is below 49000.
            return (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - 1000));
        }

        return false;
    }

    // request the ad
    private void loadAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAD();
        }
    }

    /**
     * This only marks the ad as ready. The loaded event for the listener waits for onVideoCached.
     */
    @Override public void onADLoad() {
        LogUtils.i("GdtVideoAd", "-onADLoad-");
        adLoaded = true;
    }

    @Override public void onVideoCached() {
        LogUtils.i("GdtVideoAd", "-onVideoCached-");
        // Listeners hear about the load once the video is cached, not at onADLoad.
        forwarder.onVideoAdLoaded();
    }

    @Override public void onADShow() {
        LogUtils.i("GdtVideoAd", "-onADShow-");
    }

    /**
     * Exposure, not onADShow, is what the listener sees as the show event.
     */
    @Override public void onADExpose() {
        LogUtils.i("GdtVideoAd", "-onADExpose-");
        forwarder.onVideoAdShow();
    }

    /**
     * The reward is only logged. The listener learns of completion through onVideoComplete.
     */
    @Override public void onReward() {
        LogUtils.i("GdtVideoAd", "-onReward-");
    }

    @Override public void onADClick() {
        LogUtils.i("GdtVideoAd", "-onADClick-");
        forwarder.onVideoAdClicked();
    }

    @Override public void onVideoComplete() {
        LogUtils.i("GdtVideoAd", "-onVideoComplete-");
        forwarder.onVideoAdComplete();
    }

    @Override public void onADClose() {
        LogUtils.i("GdtVideoAd", "-onADClose-");
        forwarder.onVideoAdClosed();
        // The reload reuses the same SDK object and skips preloadVideoAd, so adLoaded is not reset
        // here.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
                // load the next ad once this one is closed
                if (rewardVideoAd != null) {
                    rewardVideoAd.loadAD();
                }
            }
        });
    }

    @Override public void onError(AdError adError) {
        // A null error is reported as no fill.
        forwarder.onVideoAdFailed(adError != null ? adError.getErrorMsg() : "no ad filling");
        LogUtils.i("GdtVideoAd", "-onError-" + adError.getErrorMsg());
    }
}
