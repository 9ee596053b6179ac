/* Stand-in for the Unity Ads SDK's UnityAds: one placement, "rewardedVideo", filled after initialize. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnityAds {
    private static final String PLACEMENT = "rewardedVideo";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean ready = false;

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum PlacementState {
        READY, WAITING, NO_FILL, DISABLED
    }

    /**
     * Always true here, whereas Unity Ads checks whether the device can run it.
     */
    public static boolean isSupported() {
        return true;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                    return;
                }
                fill();
            }
        });
    }

    /**
     * Only the one fixed placement can ever be ready, whereas Unity Ads readies the placements set
     * up for the game.
     */
    public static boolean isReady(String placementId) {
        return ready && PLACEMENT.equals(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!isReady(placementId)) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
                    return;
                }
                ready = false;
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                // the placement fills again after a show
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        fill();
                    }
                });
            }
        });
    }

    private static void fill() {
        ready = true;
        listener.onUnityAdsReady(PLACEMENT);
    }
}
