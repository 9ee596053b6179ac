/*
 * Drives the Mintegral reward video handler and turns its callbacks into forwarder events.
 * preloadVideoAd sets the listener, checks for the SDK class, creates the handler once, attaches a
 * new callback object and starts a load. show repeats the class check and plays through the
 * handler whenever one exists, with no loaded flag of its own. When an ad closes, the handler
 * loads the next one on the main thread.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.elvatix.adunion.rewardvideo.api.RewardVideoAdApi;
import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.common.PlatformErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralRewardVideoAd extends RewardVideoAdBase implements RewardVideoAdApi {
    public static final String CLASS_NAME = "com.mintegral.msdk.out.MTGRewardVideoHandler";

    private MTGRewardVideoHandler mintegralVideoHandler;

    @Override public void preloadVideoAd(Activity activity, PlatformData platformData, VideoAdListener listener) {
        // connect listener and forwarder for multiple callback
        forwarder.setListener(listener);
        //check class exists or not
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            forwarder.onVideoAdFailed(PlatformErrors.getPlatformNoAd(CLASS_NAME));
            return;
        }

        if (mintegralVideoHandler == null) {
            // Built once with the first Activity and position id. The app id is not used.
            mintegralVideoHandler = new MTGRewardVideoHandler(activity, platformData.positionId);
        }
        // A new callback object replaces the old one on every preload, and each one forwards to
        // the same forwarder.
        mintegralVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            // Ignored. Only onVideoLoadSuccess counts as loaded for the listener.
            @Override public void onLoadSuccess(String unitId) {

            }

            @Override public void onVideoLoadSuccess(String unitId) {
                forwarder.onVideoAdLoaded();
            }

            @Override public void onVideoLoadFail(String errorMsg) {
                forwarder.onVideoAdFailed(errorMsg);
            }

            @Override public void onAdShow() {
                forwarder.onVideoAdShow();
            }

            @Override public void onAdClose(boolean complete, String rewardName, float rewardAmount) {
                // Complete is sent before closed, and only when the SDK reports that the video was
                // watched through.
                if (complete) {
                    forwarder.onVideoAdComplete();
                }
                forwarder.onVideoAdClosed();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override public void run() {
                        // load the next ad once this one is closed
                        if (mintegralVideoHandler != null) {
                            mintegralVideoHandler.load();
                        }
                    }
                });
            }

            // Show failures use the same failed event as load failures, so a listener cannot tell
            // them apart by method.
            @Override public void onShowFail(String errorMsg) {
                forwarder.onVideoAdFailed(errorMsg);
            }

            @Override public void onVideoAdClicked(String unitId) {
                forwarder.onVideoAdClicked();
            }
        });

        mintegralVideoHandler.load();
    }

    @Override public void show(Activity activity, PlatformData platformData) {
        //check class exists or not
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            forwarder.onVideoAdFailed(PlatformErrors.getPlatformNoAd(CLASS_NAME));
            return;
        }
        // This only checks that the handler exists. Whether an ad is loaded is not checked here.
        if (ObjectUtils.checkObjectNotNull(mintegralVideoHandler)) {
            mintegralVideoHandler.show("1");
        } else {
            forwarder.onVideoAdFailed("AD not ready now!");
        }
    }

}
