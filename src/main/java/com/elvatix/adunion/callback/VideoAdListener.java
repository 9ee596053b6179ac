package com.elvatix.adunion.callback;

/**
 * 视频监听
 */
public interface VideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String msg);

    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
