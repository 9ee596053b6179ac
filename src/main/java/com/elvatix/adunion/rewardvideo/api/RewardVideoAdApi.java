package com.elvatix.adunion.rewardvideo.api;

import android.app.Activity;

import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.core.data.PlatformData;

/**
 * All reward video ads should implement this interface
 */
public interface RewardVideoAdApi {
    /**
     * request reward video ad but not be shown.
     */
    void preloadVideoAd(Activity activity, PlatformData platformData, VideoAdListener listener);

    /**
     * when the ad has been loaded, then call this method, the ad will be shown.
     */
    void show(Activity activity, PlatformData platformData);

}
