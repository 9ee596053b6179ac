/*
 * Rewarded-video adapter over the NGA SDK. preload checks its inputs, asks AliyunInitManager to
 * initialise the SDK, and on success requests an ad on the UI thread. The VideoListener callbacks
 * store the ready controller, move status, forward events to the VideoAdListener and send reports
 * through ReportHelper. show plays the cached ad on the UI thread or reports a show failure. Flags
 * reset by each preload track whether show was called, whether the video completed, and whether
 * start was already reported.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.Logger;
import com.valretix.listener.VideoAdListener;
import com.valretix.platform.aliyun.AliyunInitManager;
import com.valretix.platform.core.AdPlatform;
import com.valretix.platform.core.LogMsgConstants;

public class CommonAliyunVideo extends BaseVideoPlatform implements AdPlatform {

    private static final String TAG = "ValretixAds_" + CommonAliyunVideo.class.getSimpleName();
    /**
     * Set by onReadyAd and cleared on close and destroy; show needs it non-null with a cached ad.
     */
    private NGAVideoController videoController;
    private VideoListener videoListener;
    // 0 未加载, 1 加载中, 2 就绪, 3 播放结束, 4 失败
    private int status = 0;
    private VideoAdListener listener;
    /**
     * Set only by show. Preload failures, VideoListener callbacks and reports all read this field,
     * so before the first show they carry "".
     */
    private String blockId = "";
    /**
     * Set by onCompletedAd, passed to onVideoFinished when the ad closes, then cleared.
     */
    private boolean rewarded = false;
    /**
     * While true, the next onShowAd reports a start and sets it to false; preload and close set it
     * back to true, so each playback reports start once.
     */
    private boolean startReported = true;
    /**
     * Decides whether onErrorAd reports a show failure or a load failure.
     */
    private boolean showRequested = false;

    public CommonAliyunVideo(String ration, String appId, String appKey, int adType) {
        super(ration, appId, appKey, adType);
    }

    @Override
    public String getPlatformName() {
        return "Aliyun-common";
    }

    @Override
    public int getStatusCode() {
        return status;
    }

    @Override
    public void onDestroy() {
        if (videoController != null) {
            videoController.destroyAd();
            videoController = null;
        }
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, String placementId, VideoAdListener videoAdListener) {
        Logger.i(TAG, "preload aliyun : [appKey=" + appKey + ",blockId=" + blockId + "]");
        listener = videoAdListener;
        // Reset on every preload so state from a previous ad cannot leak into this one.
        rewarded = false;
        startReported = true;
        showRequested = false;

        if (TextUtils.isEmpty(blockId)) {
            status = 4;
            String errorMessage = LogMsgConstants.getParameterEmptyLogger("blockId");
            Logger.w(TAG, errorMessage);
            notifyLoadFailed(listener, this.blockId, ValretixAdsError.CONFIG_ERROR, errorMessage);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            status = 4;
            String errorMessage = LogMsgConstants.getParameterEmptyLogger("appKey");
            Logger.w(TAG, errorMessage);
            notifyLoadFailed(listener, this.blockId, ValretixAdsError.CONFIG_ERROR, errorMessage);
            return;
        }

        if (activity == null) {
            String errorMessage = LogMsgConstants.getParameterEmptyLogger("activity");
            Logger.w(TAG, errorMessage);
            notifyLoadFailed(listener, this.blockId, ValretixAdsError.INVALID_ARGUMENT, errorMessage);
            return;
        }

        // Status 1 is set before init, so getStatusCode reports loading through both the init and
        // the ad request.
        status = 1;
        // The SDK is initialised with the constructor's appId. The appKey argument is used only
        // for the ad request in loadAd.
        AliyunInitManager.getInstance().execute(appId, activity, new AliyunInitManager.InitListener() {
            @Override
            public void onSuccessful() {
                Logger.v(TAG, "init success");
                loadAd(activity, appKey, blockId);
            }

            @Override
            public void onFailed(String error) {
                Logger.w(TAG, "init failed : " + error);
                status = 4;
                notifyLoadFailed(listener, CommonAliyunVideo.this.blockId, ValretixAdsError.INTERNAL_ERROR, error);
            }
        });
    }

    private void loadAd(final Activity activity, final String appKey, final String blockId) {
        // The report is sent on the calling thread; the SDK request itself is posted to the UI
        // thread.
        reportEvent("03");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each load builds a new VideoListener, so callbacks from this request go to it.
                videoListener = new VideoListener();
                NGAVideoProperties properties = new NGAVideoProperties(activity, appKey, blockId);
                properties.setListener(videoListener);
                NGASDK nga = NGASDKFactory.getNGASDK();
                nga.loadAd(properties);
            }
        });
    }

    @Override
    public void show(Activity activity, String appKey, String blockId) {
        Logger.i(TAG, "Aliyun show: " + blockId);
        // Stored before the UI post so the show report and the later callbacks carry this blockId.
        this.blockId = blockId;
        showRequested = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the controller was cleared by a close or destroy, or holds no cached ad,
                // status becomes 4 and a show failure is sent.
                if (videoController != null && videoController.hasCacheAd()) {
                    reportEvent("14");
                    videoController.showAd();
                } else {
                    status = 4;
                    notifyShowFailed(listener, CommonAliyunVideo.this.blockId, ValretixAdsError.SHOW_ERROR, "No ready but call show");
                }
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    private class VideoListener implements NGAVideoListener {

        @Override
        public void onClickAd() {
            Logger.i(TAG, "Aliyun Video onClickAd");
            reportEvent("06");
            if (listener != null) {
                listener.onVideoClicked(blockId);
            }
        }

        @Override
        public void onCloseAd() {
            Logger.i(TAG, "onCloseAd");
            status = 3;
            // The controller is dropped on close, so a later show without a new preload fails.
            videoController = null;
            reportEvent("07");
            // The second report is sent only when onCompletedAd came before the close.
            if (rewarded) {
                reportEvent("08");
            }
            if (listener != null) {
                listener.onVideoFinished(blockId, rewarded);
            }
            startReported = true;
            rewarded = false;
        }

        @Override
        public void onCompletedAd() {
            Logger.v(TAG, "Aliyun Video onCompletedAd");
            rewarded = true;
        }

        @Override
        public void onErrorAd(int code, String message) {
            Logger.w(TAG, "Aliyun Video onErrorAd code-->" + code + "  msg-->" + message);
            status = 4;
            // For example, an error after show gives notifyShowFailed with "code:…   message:…";
            // before show it gives a load failure with the same text.
            if (showRequested) {
                notifyShowFailed(listener, blockId, ValretixAdsError.INTERNAL_ERROR, "code:" + code + "   message:" + message);
            } else {
                notifyLoadFailed(listener, blockId, ValretixAdsError.INTERNAL_ERROR, "code:" + code + "   message:" + message);
            }
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            Logger.i(TAG, "Aliyun Video onReadyAd");
            // The controller is cast to the video type, which show and onDestroy then use.
            videoController = (NGAVideoController) controller;
            status = 2;
            reportEvent("04");
            if (listener != null) {
                listener.onAdLoaded(blockId);
            }
        }

        @Override
        public void onRequestAd() {
            Logger.v(TAG, "Aliyun Video onRequestAd");
        }

        @Override
        public void onShowAd() {
            Logger.i(TAG, "Aliyun Video onShowAd");
            // onShowAd can fire more than once per playback; only the first after a reset reports
            // start.
            if (startReported) {
                reportEvent("05");
                startReported = false;
                if (listener != null) {
                    listener.onVideoStarted(blockId, getPlatformName());
                }
            }
        }
    }

    private void reportEvent(String eventType) {
        // Each report carries the event code given, the current blockId field, the platform name
        // as the DSP id and a fixed DSP version string.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setBlockId(blockId)
                .setDspId(getPlatformName())
                .setDspVersion("2.4.31");
        ReportHelper.getInstance().reportVideo(builder);
    }
}
