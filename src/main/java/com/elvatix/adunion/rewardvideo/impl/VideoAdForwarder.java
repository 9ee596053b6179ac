/*
 * Sits between an SDK callback and the app's VideoAdListener, logging each event and then posting
 * it to the main thread. The target listener is a single field that setListener overwrites. It is
 * read when the posted task runs, not when the event is raised. An event raised before a new
 * setListener but run after it goes to the new listener. Events raised while no listener is set
 * are logged and dropped.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.util.Log;

import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.library.util.ThreadUtils;

/**
 * the forwarder between third sdk listener and our listener,
 * every callback is passed on to our listener on the main thread.
 */

class VideoAdForwarder implements VideoAdListener {
    /**
     * Null until setListener is called. While it is null, every event does nothing beyond its log
     * line.
     */
    private VideoAdListener listener;

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoAdLoaded() {
        Log.i("au4399-video", "video ad loaded");
        // The null check sits inside the task because the field may change between posting and
        // running.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public void onVideoAdShow() {
        Log.i("au4399-video", "video ad show");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdShow();
                }
            }
        });
    }

    @Override
    public void onVideoAdFailed(final String message) {
        Log.i("au4399-video", "video ad failed," + message);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdFailed(message);
                }
            }
        });
    }

    @Override
    public void onVideoAdClicked() {
        Log.i("au4399-video", "video ad clicked");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdClicked();
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed() {
        Log.i("au4399-video", "video ad closed");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdClosed();
                }
            }
        });
    }

    @Override
    public void onVideoAdComplete() {
        Log.i("au4399-video", "video ad complete");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdComplete();
                }
            }
        });
    }

}
