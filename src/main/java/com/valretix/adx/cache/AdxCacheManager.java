/*
 * Downloads and caches the files an ad needs before it is shown: a video and an HTML page for type
 * 1, images with icon and border for type 2, and icon plus images for type 5. startDownload stores
 * the caller's listener in downloadListeners and queues the ad by type. Each queued ad posts one
 * message to a main-looper handler, which takes the head of that type's queue and starts its
 * download. Each type's inner callback rechecks the files on disk after each finished file and
 * tells the registered listener once the ad's files are present. It reports stage "03" when
 * downloads begin and "04" on video or interstitial completion, and all transfers go through
 * CacheDownloadManager.
 */
package com.valretix.adx.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadCallback;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.AdxImageUtil;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.Logger;
import com.valretix.common.utils.ScreenUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Description : DSP广告资源缓存（视频，图片，html）
 * <p>
 * Singleton that caches ad assets per ad type. Each type has its own FIFO queue, drained one
 * entry per message on the main looper.
 */
public class AdxCacheManager {

    private static final String TAG = "ValretixAds_AdxCacheManager";
    private static AdxCacheManager instance;
    private Context context;
    //内存缓存
    private HashMap<String, AdData.AdInfo> nativeAdInfoCache = new HashMap<>();
    /**
     * Set when a video ad is taken off its queue, so it holds the most recently started video ad,
     * whose files may still be downloading.
     */
    private AdData.AdInfo videoAdInfo;
    /**
     * Set the same way as videoAdInfo, when an interstitial ad is dequeued.
     */
    private AdData.AdInfo interstitialAdInfo;
    //任务队列
    private LinkedList<AdData.AdInfo> videoQueue = new LinkedList();
    private LinkedList<AdData.AdInfo> interstitialQueue = new LinkedList();
    private LinkedList<AdData.AdInfo> nativeQueue = new LinkedList();
    /**
     * Created once by initHandler on the first startDownload and bound to the main looper, so
     * dequeues and download starts run on the main thread.
     */
    private Handler handler;
    /**
     * Message codes, one per ad queue, matched in dispatchMessage.
     */
    private final int msgVideo = 1;
    private final int msgInterstitial = 2;
    private final int msgNative = 3;
    /**
     * One listener per AdInfo. Registering an equal AdInfo again replaces its earlier listener.
     * The entry goes once the ad's download completes or fails.
     */
    private Map<AdData.AdInfo, DownloadCallback> downloadListeners = Collections.synchronizedMap(new HashMap<AdData.AdInfo, DownloadCallback>());

    private AdxCacheManager() {

    }

    /**
     * Later calls keep the first handler, so startDownload can call this every time.
     */
    private void initHandler() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Each message takes at most one ad off its queue, so n enqueues of one type give
                // up to n dequeues; an empty queue only logs its size.
                switch (msg.what) {
                    case msgVideo:
                        Logger.i(TAG, "DOWNLOAD_VIDEO_NEXTONE: " + videoQueue.size());
                        if (videoQueue.size() > 0) {
                            // Stored before the download begins, so getVideoAdInfoCache returns
                            // this ad even if its files later fail.
                            videoAdInfo = videoQueue.getFirst();
                            videoQueue.removeFirst();
                            downloadVideo(videoAdInfo);
                        }
                        break;

                    case msgInterstitial:
                        Logger.i(TAG, "DOWNLOAD_INTERSTITIAL_NEXTONE: " + interstitialQueue.size());
                        if (interstitialQueue.size() > 0) {
                            interstitialAdInfo = interstitialQueue.getFirst();
                            interstitialQueue.removeFirst();
                            downloadInterstitial(interstitialAdInfo);
                        }

                        break;

                    case msgNative:
                        Logger.i(TAG, "DOWNLOAD_NATIVE_NEXTONE: " + nativeQueue.size());
                        if (nativeQueue.size() > 0) {
                            AdData.AdInfo adInfo = nativeQueue.getFirst();
                            // Cached under its block id before any file is fetched.
                            nativeAdInfoCache.put(adInfo.getpBlockId(), adInfo);
                            nativeQueue.removeFirst();
                            downloadNative(adInfo);
                        }
                        break;
                }

            }
        };
    }

    /**
     * Routes by ad type: 1 video, 2 interstitial, 5 native. Any other type matches no case, so
     * nothing is queued and no callback fires. The ad is appended before the message is sent, so
     * the handler finds it when the message arrives.
     */
    private void enqueueDownload(AdData.AdInfo adInfo) {
        Message msg;
        switch (adInfo.getpAdType()) {
            case 1:
                videoQueue.add(adInfo);
                msg = new Message();
                msg.what = msgVideo;
                handler.sendMessage(msg);
                break;

            case 2:
                interstitialQueue.add(adInfo);
                msg = new Message();
                msg.what = msgInterstitial;
                handler.sendMessage(msg);
                break;

            case 5:
                nativeQueue.add(adInfo);
                msg = new Message();
                msg.what = msgNative;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * Needs both a video URL and an HTML URL; either empty fails at once. Starts whichever of the
     * two files is not yet on disk, both sharing callback, so callback may fire once per finished
     * file and the caller's handler rechecks both files each time. callback completes directly
     * only when the video was already cached and the HTML needs no download.
     */
    private void downloadVideoAd(final AdData.AdInfo adInfo, final DownloadCallback callback) {
        if (TextUtils.isEmpty(adInfo.getExtraInfo().getVideoUrl()) || TextUtils.isEmpty(adInfo.getExtraInfo().getHtmlUrl())) {
            if (callback != null) {
                callback.onDownloadFailed("AdInfo videoUrl or HtmlUrl is empty");
            }
            return;
        }
        String videoName = "";

        try {
            // The file name is the text after the last slash: for .../ads/clip.mp4 it is clip.mp4;
            // with no slash lastIndexOf gives -1, so the whole URL is kept.
            videoName = adInfo.getExtraInfo().getVideoUrl().substring(adInfo.getExtraInfo().getVideoUrl().lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "iconurl must not be null");
            if (callback != null) {
                callback.onDownloadFailed("iconurl must not be null");
            }
            return;
        }
        boolean video = false;
        // A cached video starts no download; video stays true so completion is signalled below
        // once the HTML is settled.
        if (isVideoFileExist(videoName)) {
            video = true;
        } else {
            String videoPath = ValretixAdsConfig.AD_VIDEO_ROOT_PATH + videoName;
            CacheDownloadManager.getInstance().download(adInfo.getExtraInfo().getVideoUrl(), videoPath, callback);
        }
        // Reported on every call that gets this far, whether or not a download was started.
        AdxReportHelper.report(adInfo, "03");
        if (!TextUtils.isEmpty(adInfo.getExtraInfo().getHtmlUrl())) {
            String htmlName = adInfo.getExtraInfo().getHtmlUrl();
            // Only a .zip HTML URL is stored as a file; for other HTML URLs nothing is downloaded
            // and completion depends on the video alone.
            if (adInfo.getExtraInfo().getHtmlUrl().endsWith(".zip")) {
                try {
                    htmlName = adInfo.getExtraInfo().getHtmlUrl().substring(adInfo.getExtraInfo().getHtmlUrl().lastIndexOf("/") + 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "htmlName must not be null");
                    if (callback != null) {
                        callback.onDownloadFailed("htmlName must not be null");
                    }
                    return;
                }
                if (!isHtmlFileExist(htmlName)) {
                    String htmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + htmlName;
                    CacheDownloadManager.getInstance().download(adInfo.getExtraInfo().getHtmlUrl(), htmlPath, callback);
                    // Returns here: the HTML download's callback reports completion, after which
                    // the caller checks that the video exists as well.
                    return;
                }
            }
            // When the video is still downloading, its own callback reports completion later.
            if (!video) {
                return;
            }
            if (callback != null) {
                callback.onDownloadCompleted();
            }
        } else {
            Logger.e(TAG, "htmlUrl must not be null");
            if (callback != null) {
                callback.onDownloadFailed("htmlUrl must not be null");
            }
        }
    }

    /**
     * The folder is chosen by adType: 2 interstitial, 5 native; any other type starts nothing.
     */
    private void downloadFile(String imageUrl, String fileName, int adType, DownloadCallback callback) {
        if (TextUtils.isEmpty(imageUrl) && callback != null) {
            callback.onDownloadFailed("IMAGE_URL_ERROR");
            return;
        }
        if (adType == 2) {
            CacheDownloadManager.getInstance().download(imageUrl, ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + fileName, callback);
        } else if (adType == 5) {
            CacheDownloadManager.getInstance().download(imageUrl, ValretixAdsConfig.AD_NATIVE_ROOT_PATH + fileName, callback);
        }
    }

    /**
     * Takes a bare file name and looks in the video folder; an empty name counts as missing.
     */
    private boolean isVideoFileExist(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        File file = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH + filename);
        return file.exists();
    }

    /**
     * Same check as isVideoFileExist, in the HTML folder.
     */
    private boolean isHtmlFileExist(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + filename);
        return file.exists();
    }

    /**
     * Wraps downloadVideoAd with a callback that, after each finished file, checks the disk and
     * completes the registered listener only when the video and, for zip HTML, the HTML file both
     * exist. A completion that arrives while one file is still missing does nothing.
     */
    private void downloadVideo(final AdData.AdInfo adInfo) {
        downloadVideoAd(adInfo, new DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadCompleted() {
                String videoUrl = adInfo.getExtraInfo().getVideoUrl();
                String htmlUrl = adInfo.getExtraInfo().getHtmlUrl();
                String videoName;
                try {
                    videoName = adInfo.getExtraInfo().getVideoUrl().substring(adInfo.getExtraInfo().getVideoUrl().lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
                    return;
                }
                // Read without removing; the entry is removed only once the files are found, so a
                // partial completion leaves it for the next one.
                DownloadCallback listener = downloadListeners.get(adInfo);
                if (!isVideoFileExist(videoName)) {
                    return;
                }
                if (!TextUtils.isEmpty(adInfo.getExtraInfo().getHtmlUrl())) {
                    // A zip HTML must also be on disk; for any other HTML URL the video alone
                    // decides.
                    if (adInfo.getExtraInfo().getHtmlUrl().endsWith("zip")) {
                        try {
                            String htmlName = adInfo.getExtraInfo().getHtmlUrl().substring(adInfo.getExtraInfo().getHtmlUrl().lastIndexOf("/") + 1);
                            if (isVideoFileExist(videoName) && isHtmlFileExist(htmlName)) {
                                AdxReportHelper.report(adInfo, "04");
                                downloadListeners.remove(adInfo);
                                if (listener != null) {
                                    listener.onDownloadCompleted();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        if (isVideoFileExist(videoName)) {
                            AdxReportHelper.report(adInfo, "04");
                            downloadListeners.remove(adInfo);
                            if (listener != null) {
                                listener.onDownloadCompleted();
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed("AdInfo HtmlUrl is empty");
                    }
                }
            }

            @Override
            public void onDownloadProcess(double percent, long finished) {

            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                // When no other video ad is queued, the listener is removed and told of the
                // failure with a fixed message in place of errorMsg.
                if (videoQueue.size() < 1) {
                    DownloadCallback listener = downloadListeners.remove(adInfo);
                    if (listener != null) {
                        listener.onDownloadFailed("onDownloadFailed");
                    }
                } else {
                    downloadListeners.remove(adInfo);
                    Message msg = new Message();
                    msg.what = msgVideo;
                    handler.handleMessage(msg);
                }
            }
        });
    }

    /**
     * Uses only the first image URL. Icon and border downloads start alongside with no callback,
     * into the folder for this ad's type. A cached image must fit the screen orientation before
     * completion; an uncached one is downloaded and then checked by the caller's callback for
     * presence only.
     */
    private void downloadInterstitialImage(final AdData.AdInfo adInfo, final DownloadCallback callback) {
        if (adInfo.getExtraInfo().getImgUrls() == null || adInfo.getExtraInfo().getImgUrls().size() < 1) {
            if (callback != null) {
                callback.onDownloadFailed("AdInfo imgUrl is empty");
            }
            return;
        }
        final String imageUrl = adInfo.getExtraInfo().getImgUrls().get(0);
        String fileName;
        if (TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                callback.onDownloadFailed("imageUrl is empty");
            }
            return;
        } else {
            try {
                fileName = IdsUtil.getFileAllNameByUrl(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        downloadIcon(adInfo);
        downloadBorder(adInfo);
        AdxReportHelper.report(adInfo, "03");
        if (AdxImageUtil.isImageFileExist(fileName)) {
            int imgWidth = 0;
            int imgHeight = 0;
            String filePath= ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH+fileName;
            if (!TextUtils.isEmpty(fileName)) {
                File imageFile = new File(filePath);
                if (!imageFile.exists()) {
                    Logger.e(TAG, "interstitial image file is not exists");
                    return;
                }

                int[] imageDimensions = BitmapUtil.getImageDimenByPathName(
                        filePath);
                imgWidth = imageDimensions[0];
                imgHeight = imageDimensions[1];
                double scale;
                // Portrait needs width/height at most 1.5, landscape at least 1.5: 1080x720 gives
                // 1.5 and passes both, 1200x600 gives 2.0 and fails in portrait, and 720x1280
                // gives 0.5625 and fails in landscape.
                if (ScreenUtil.isPortrait(context)) {
                    Logger.d(TAG, "isPortrait true");
                    scale = (double) imgWidth / imgHeight;
                    if (scale > 1.5) {
                        Logger.e(TAG, "AdxInterstitialView imgWidth/imgHeight > 1.5");
                        if (callback != null) {
                            callback.onDownloadFailed("AdxInterstitialView imgWidth/imgHeight > 1.5");
                        }
                        return;
                    }
                } else {
                    Logger.d(TAG, "isPortrait false");
                    scale = (double) imgWidth / imgHeight;
                    if (scale < 1.5) {
                        Logger.e(TAG, "AdxInterstitialView imgWidth/imgHeight <1.5");
                        if (callback != null) {
                            callback.onDownloadFailed("AdxInterstitialView imgWidth/imgHeight < 1.5");
                        }
                        return;
                    }
                }
                Logger.d(TAG, "scale-->" + ((double) imgWidth / imgHeight));
            } else {
                if (callback != null) {
                    callback.onDownloadFailed("IMAGE_URL_ERROR");
                }
                return;
            }

            if (callback != null) {
                callback.onDownloadCompleted();
            }
            return;
        } else {
            downloadFile(imageUrl, fileName, adInfo.getpAdType(), callback);
        }

    }

    /**
     * Completes the listener once the first image is on disk, reporting "04". A failure reaches
     * the listener only when the interstitial queue is empty, and then with a fixed message.
     */
    private void downloadInterstitial(final AdData.AdInfo adInfo) {
        downloadInterstitialImage(adInfo, new DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadCompleted() {
                // Recomputes the file name from the first URL, the same one
                // downloadInterstitialImage used.
                String imageUrl = adInfo.getExtraInfo().getImgUrls().get(0);
                String fileName;
                try {
                    fileName = IdsUtil.getFileAllNameByUrl(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                if (AdxImageUtil.isImageFileExist(fileName)) {
                    AdxReportHelper.report(adInfo, "04");
                    DownloadCallback listener = downloadListeners.remove(adInfo);
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                }
            }

            @Override
            public void onDownloadProcess(double percent, long finished) {

            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                if (interstitialQueue.size() < 1) {
                    DownloadCallback listener = downloadListeners.remove(adInfo);
                    if (listener != null) {
                        listener.onDownloadFailed("onDownloadFailed");
                    }
                } else {
                    downloadListeners.remove(adInfo);
                    Message msg = new Message();
                    msg.what = msgInterstitial;
                    handler.handleMessage(msg);
                }
            }
        });
    }

    /**
     * Reports "03" with the block id, then starts the icon and every image, each with its own
     * wrapper that forwards to callback, so callback may fire once per file. An empty icon URL
     * fails callback at once, yet the image downloads still start. Image URLs whose name cannot be
     * derived, or derives as empty, are skipped.
     */
    private void downloadNativeImages(final AdData.AdInfo adInfo, final DownloadCallback callback) {
        if (adInfo.getExtraInfo().getImgUrls() == null || adInfo.getExtraInfo().getImgUrls().size() < 1) {
            if (callback != null) {
                callback.onDownloadFailed("AdInfo imgUrl is empty");
            }
            return;
        }

        AdxReportHelper.report(adInfo, adInfo.getpBlockId(), "03");

        String iconUrl = adInfo.getBasicInfo().getIconUrl();
        String imageName;
        if (TextUtils.isEmpty(iconUrl)) {
            if (callback != null) {
                callback.onDownloadFailed("iconUrl is empty");
            }
        } else {
            imageName = IdsUtil.getFileAllNameByUrl(iconUrl);
            downloadFile(iconUrl, imageName, adInfo.getpAdType(), new DownloadCallback() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadCompleted() {
                    if (callback != null) {
                        callback.onDownloadCompleted();
                    }
                }

                @Override
                public void onDownloadProcess(double percent, long finished) {

                }

                @Override
                public void onDownloadFailed(String errorMsg) {
                    if (callback != null) {
                        callback.onDownloadFailed(errorMsg);
                    }
                }
            });
        }

        for (String imageUrl : adInfo.getExtraInfo().getImgUrls()) {
            try {
                imageName = IdsUtil.getFileAllNameByUrl(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (TextUtils.isEmpty(imageName)) {
                continue;
            }
            downloadFile(imageUrl, imageName, adInfo.getpAdType(), new DownloadCallback() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadCompleted() {
                    if (callback != null) {
                        callback.onDownloadCompleted();
                    }
                }

                @Override
                public void onDownloadProcess(double percent, long finished) {

                }

                @Override
                public void onDownloadFailed(String errorMsg) {
                    if (callback != null) {
                        callback.onDownloadFailed(errorMsg);
                    }
                }
            });
        }

    }

    /**
     * Starts the icon download with no callback; an icon already cached starts nothing.
     */
    private void downloadIcon(AdData.AdInfo adInfo) {
        if (!TextUtils.isEmpty(adInfo.getBasicInfo().getIconUrl())) {
            String fileName = null;
            try {
                fileName = IdsUtil.getFileAllNameByUrl(adInfo.getBasicInfo().getIconUrl());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (AdxImageUtil.isImageFileExist(fileName)) {
                return;
            }
            Logger.d(TAG, "icon download url: " + adInfo.getBasicInfo().getIconUrl());
            downloadFile(adInfo.getBasicInfo().getIconUrl(), fileName, adInfo.getpAdType(), null);
        }
    }

    /**
     * Only border values starting with "http" are fetched; any other value is left alone.
     */
    private void downloadBorder(AdData.AdInfo adInfo) {
        if (!TextUtils.isEmpty(adInfo.getExtraInfo().getBorder())) {
            if (adInfo.getExtraInfo().getBorder().startsWith("http")) {
                Logger.d(TAG, "border download url: " + adInfo.getExtraInfo().getBorder());
                String fileName;
                try {
                    fileName = IdsUtil.getFileAllNameByUrl(adInfo.getExtraInfo().getBorder());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (AdxImageUtil.isImageFileExist(fileName)) {
                    return;
                }
                downloadFile(adInfo.getExtraInfo().getBorder(), fileName, adInfo.getpAdType(), null);
            }
        }
    }

    /**
     * Each per-file completion rechecks the folder. The listener completes only once every image
     * and the icon exist. The first file failure is passed straight through and ends the ad.
     */
    private void downloadNative(final AdData.AdInfo adInfo) {
        downloadNativeImages(adInfo, new DownloadCallback() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadCompleted() {
                boolean iconExist = false;
                boolean imageExist = false;
                int count = 0;
                List<String> imgUrls = adInfo.getExtraInfo().getImgUrls();
                // imageExist keeps the result for the last URL only, and stays true only when
                // count reaches size, that is when every image exists; only then is the icon
                // checked. With three images all present, count goes 1, 2, 3 and the icon is
                // checked on the third; if the second is missing, count ends at 2 and both flags
                // stay false.
                int size = imgUrls.size();
                for (String url : imgUrls) {
                    imageExist = getImageFileIsExist(ValretixAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(url));
                    if (imageExist) {
                        count++;
                        if (count != size) {
                            imageExist = false;
                        } else {
                            iconExist = getImageFileIsExist(ValretixAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(adInfo.getBasicInfo().getIconUrl()));
                        }

                    }
                }
                if (iconExist && imageExist) {
                    // Removed before the call, so completions for the ad's remaining files find no
                    // listener and do nothing.
                    DownloadCallback listener = downloadListeners.remove(adInfo);
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                }
            }

            @Override
            public void onDownloadProcess(double percent, long finished) {
            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                DownloadCallback listener = downloadListeners.remove(adInfo);
                if (listener != null) {
                    listener.onDownloadFailed(errorMsg);
                }
            }
        });

    }

    /**
     * Unlike isVideoFileExist, this takes a full path, not a bare name.
     */
    public static boolean getImageFileIsExist(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Built lazily under the class lock.
     */
    public static synchronized AdxCacheManager getInstance() {
        if (instance == null) {
            instance = new AdxCacheManager();
        }
        return instance;
    }

    /**
     * Creates the video and HTML folders when they are missing; no file is removed.
     */
    @SuppressLint("LongLogTag")
    public void cleanCache() {
        File videoFolder = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        File htmlFolder = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH);
        if (!htmlFolder.exists()) {
            htmlFolder.mkdirs();
        }
    }

    /**
     * Return interstitial AdInfo in cache
     */
    public AdData.AdInfo getInterstitialAdInfoCache() {
        return interstitialAdInfo;
    }

    /**
     * Return native AdInfos in cache
     */
    public Map<String, AdData.AdInfo> getNativeAdInfoCache() {
        // Returns the live map, not a copy, so callers see entries added later.
        return nativeAdInfoCache;
    }

    /**
     * Return video AdInfo in cache
     */
    public AdData.AdInfo getVideoAdInfoCache() {
        return videoAdInfo;
    }

    /**
     * Start ads download
     */
    public synchronized void startDownload(Context context, AdData.AdInfo adInfo, DownloadCallback listener) {
        // Both null checks report through listener and return before anything is registered or
        // queued.
        if (context == null) {
            if (listener != null) {
                listener.onDownloadFailed("context not be null");
            }
            return;
        }
        if (adInfo == null) {
            if (listener != null) {
                listener.onDownloadFailed("AdInfos not be null");
            }
            return;
        }
        Logger.i(TAG, "startDownload: " + adInfo);
        // The application context is kept; the interstitial orientation check reads it.
        this.context = context.getApplicationContext();
        // Registered before queueing so the inner callbacks can find it when files finish.
        downloadListeners.put(adInfo, listener);
        initHandler();
        enqueueDownload(adInfo);
    }
}
