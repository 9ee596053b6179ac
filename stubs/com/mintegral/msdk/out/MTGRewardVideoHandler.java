/* Stand-in for the Mintegral SDK's MTGRewardVideoHandler: loads and shows one reward video of a unit. */
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded = false;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onVideoLoadFail("no fill: empty unit id");
                    return;
                }
                loaded = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    /**
     * Each show ends completed with reward amount 1 and no playback, whereas the Mintegral SDK
     * plays the video and reports real completion.
     */
    public void show(final String rewardId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onShowFail("video not loaded");
                    return;
                }
                loaded = false;
                listener.onAdShow();
                listener.onAdClose(true, rewardId, 1f);
            }
        });
    }
}
