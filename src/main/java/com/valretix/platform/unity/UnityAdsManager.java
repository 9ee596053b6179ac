/*
 * Wraps Unity Ads for the rewarded placements listed in supportedPlacements. The first loadAd
 * initialises the SDK with one listener. That listener tracks an overall state and the last ready
 * placement id, and routes SDK events to queued load listeners and to the current show listener. A
 * queued load listener is released only when the state is READY, which means success, or ERROR,
 * which means failure; in other states it stays queued. show plays the remembered placement, and
 * the show listener is dropped once that playback finishes.
 */
package com.valretix.platform.unity;

import android.app.Activity;
import android.os.Build;

import com.valretix.common.utils.Logger;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UnityAdsManager {
    private static final String TAG = "ValretixAds_" + UnityAdsManager.class.getSimpleName();

    /**
     * IDLE and FINISHED keep load listeners queued; only READY and ERROR release them.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ERROR = 4;

    /**
     * Only these ids count for ready and no-fill events; other placements still change the state.
     */
    private String[] supportedPlacements = new String[]{"rewardedVideo"};
    /**
     * Set by onUnityAdsReady for a supported placement and null until then; show checks SDK
     * readiness for this id.
     */
    private String placementId;
    private int state = STATE_IDLE;
    private boolean initialized = false;
    private final List<LoadListener> loadListeners = new LinkedList<>();
    private ShowListener showListener;

    private UnityAdsManager() {
    }

    public interface LoadListener {
        void onVideoLoad();

        void onError(String errorMsg);
    }

    public interface ShowListener {
        void onAdShow();

        void onClicked();

        void onSkip();

        void onVideoComplete();

        void onError(String errorMsg);
    }

    private void initialize(Activity activity, final String gameId) {
        Logger.i(TAG, "initialize, game id : " + gameId);
        // The unsupported branch applies only above JELLY_BEAN. It sets ERROR and fails the queued
        // listeners, and execution still goes on to UnityAds.initialize.
        if (!UnityAds.isSupported() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Logger.w(TAG, "The device isn't supported");
            state = STATE_ERROR;
            notifyLoadListeners("The device isn't supported");
        }
        UnityAds.initialize(activity, gameId, new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String placementId) {
                Logger.d(TAG, "onUnityAdsClick");
                if (showListener != null) {
                    showListener.onClicked();
                }

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Logger.w(TAG, "error : " + error + " " + message);
                state = STATE_ERROR;
                notifyLoadListeners(message);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                Logger.d(TAG, "finish : " + finishState);
                // FINISHED leaves later load listeners waiting until the next ready or error
                // event.
                state = STATE_FINISHED;
                if (showListener == null) {
                    return;
                }
                switch (finishState) {
                    case ERROR:
                        showListener.onError("play failed");
                        break;
                    case SKIPPED:
                        showListener.onSkip();
                        break;
                    case COMPLETED:
                        showListener.onVideoComplete();
                        break;
                }
                // The show listener is cleared after any finish, including finish states not
                // matched by the switch.
                showListener = null;
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                // DISABLED fails the queued listeners for any placement, while NO_FILL fails them
                // only for a supported one; both set ERROR regardless of the placement.
                switch (newState) {
                    case DISABLED:
                        state = STATE_ERROR;
                        notifyLoadListeners("DISABLED");
                        break;
                    case NO_FILL:
                        state = STATE_ERROR;
                        if (isSupportedPlacement(placementId)) {
                            notifyLoadListeners("NO_FILL");
                        }
                        break;
                }
            }

            @Override
            public void onUnityAdsReady(String placementId) {
                Logger.d(TAG, "onUnityAdsReady " + placementId);
                // READY is set for any placement, but the placement id is stored and listeners
                // released only for a supported one.
                state = STATE_READY;
                if (isSupportedPlacement(placementId)) {
                    UnityAdsManager.this.placementId = placementId;
                    notifyLoadListeners("");
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                Logger.d(TAG, "unityAds start " + placementId);
                if (showListener != null) {
                    showListener.onAdShow();
                }
            }
        });
        initialized = true;
    }

    private synchronized void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    private void notifyLoadListeners(String errorMsg) {
        synchronized (this) {
            // Each queued listener is checked against the current state and removed through the
            // iterator once answered. For example, with state READY and two listeners queued, both
            // get onVideoLoad and the list empties; with state IDLE, both stay queued.
            for (Iterator<LoadListener> iterator = loadListeners.iterator(); iterator.hasNext(); ) {
                LoadListener listener = iterator.next();
                if (state == STATE_READY) {
                    listener.onVideoLoad();
                } else if (state == STATE_ERROR) {
                    listener.onError(errorMsg);
                } else {
                    // do nothing
                    continue;
                }
                iterator.remove();
            }

        }
    }

    private boolean isSupportedPlacement(String zoneId) {
        for (String placement : supportedPlacements) {
            if (zoneId.equals(placement)) {
                return true;
            }
        }
        return false;
    }

    private static class InstanceHolder {
        private static UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    public static UnityAdsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadAd(Activity activity, String gameId, LoadListener loadListener) {
        if (!initialized) {
            // This double check uses the class lock, while the listener queue uses the instance
            // lock.
            synchronized (UnityAdsManager.class) {
                if (!initialized) {
                    initialize(activity, gameId);
                }
            }
        }
        addLoadListener(loadListener);
        // Notifying right after queuing gives an immediate answer when the state is already
        // settled. For example, a loadAd after an earlier ready event gets onVideoLoad at once.
        notifyLoadListeners("");
    }

    public void show(Activity activity, ShowListener listener) {
        // Besides requiring init, this asks the SDK whether the stored placement is ready, so a
        // null placementId, meaning no ready event yet, gives the error path.
        if (!initialized || !UnityAds.isReady(placementId)) {
            Logger.w(TAG, "not ready but call show");
            if (listener != null) {
                listener.onError("not ready but call show");
            }
        } else {
            showListener = listener;
            UnityAds.show(activity, placementId);
        }
    }
}
