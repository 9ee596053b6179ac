/*
 * Shows a full-screen splash image for one block. The constructor starts a config sync, and only
 * its onFinished leads on to loadImage. loadImage finds the ad whose pBlockId equals positionId
 * and downloads its first image into the interstitial folder. It then reports ready, and present
 * adds a full-size ImageView to the container. After SHOW_TIME_MS the view is removed and a
 * COMPLETED dismissal is reported. Missing ad data or images give CONFIG_DATA_ERROR, and a failed
 * download gives INTERNAL_ERROR. ValretixAds.init must run first, because the app key and folder
 * path come from it.
 */
package com.valretix;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valretix.adutil.network.DownloadCallback;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.cache.CacheDownloadManager;
import com.valretix.adx.config.AdxConfigManager;
import com.valretix.common.utils.Logger;
import com.valretix.core.ClientProperties;
import com.valretix.listener.ConfigSyncListener;

import java.util.List;

/**
 * ADX splash of one block: the first image of the block's first ad fills the container for five
 * seconds.
 */
public class ValretixSplashAd {

    private static final String TAG = "ValretixAds_ValretixSplashAd";
    private static final String VERSION = "1.0";
    /**
     * 5000 ms, so the image stays for five seconds.
     */
    private static final long SHOW_TIME_MS = 5000;

    private final Activity activity;
    private final ViewGroup container;
    private final String positionId;
    private final IValretixAdsListener listener;

    public ValretixSplashAd(Activity activity, ViewGroup container, String positionId, IValretixAdsListener listener) {
        this.activity = activity;
        this.container = container;
        this.positionId = positionId;
        this.listener = listener;
        // Loading starts here; the blockId passed to onFinished is not used, and loadImage looks
        // the ad up by positionId.
        AdxConfigManager.getInstance().syncConfig(1, 4, ClientProperties.sAppKey, positionId, VERSION, new ConfigSyncListener() {
            @Override
            public void onFinished(String blockId) {
                loadImage();
            }
        });
    }

    private void loadImage() {
        AdData.AdInfo adInfo = findAdInfo();
        // Checks each link for null before get(0), so an empty image list fails the same way as a
        // missing ad.
        if (adInfo == null || adInfo.getExtraInfo().getImgUrls() == null || adInfo.getExtraInfo().getImgUrls().isEmpty()) {
            listener.onAdsFailure(positionId, ValretixAdsError.CONFIG_DATA_ERROR, "No splash ad for " + positionId);
            return;
        }
        // Only the first image URL is used; any others are ignored.
        String imageUrl = adInfo.getExtraInfo().getImgUrls().get(0);
        // The folder path ends with a slash, so the file name derived from the URL is appended
        // directly.
        final String path = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + IdsUtil.getFileAllNameByUrl(imageUrl);
        CacheDownloadManager.getInstance().download(imageUrl, path, new DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProcess(double percent, long finished) {

            }

            // Ready is reported before present, so the listener receives ready and then present.
            @Override
            public void onDownloadCompleted() {
                listener.onAdsReady(positionId);
                present(path);
            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                Logger.w(TAG, "splash image download failed: " + errorMsg);
                listener.onAdsFailure(positionId, ValretixAdsError.INTERNAL_ERROR, errorMsg);
            }
        });
    }

    /**
     * Returns the first ad whose block id matches, or null when there is no data, no list or no
     * match.
     */
    private AdData.AdInfo findAdInfo() {
        AdData adData = AdxConfigManager.getInstance().getConfigProcessor(4, positionId).getAdData();
        if (adData == null || adData.getAdInfos() == null) {
            return null;
        }
        List<AdData.AdInfo> adInfos = adData.getAdInfos();
        for (AdData.AdInfo adInfo : adInfos) {
            // Calling equals on positionId keeps a null pBlockId from throwing.
            if (positionId.equals(adInfo.getpBlockId())) {
                return adInfo;
            }
        }
        return null;
    }

    private void present(String path) {
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdsClick(positionId);
            }
        });
        // MATCH_PARENT in both directions makes the image fill the container.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdsPresent(positionId);
        // The timer runs on the main looper and ignores clicks; after five seconds it removes only
        // this view.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(imageView);
                listener.onAdsDismissed(positionId, ValretixAds.FinishState.COMPLETED);
            }
        }, SHOW_TIME_MS);
    }
}
