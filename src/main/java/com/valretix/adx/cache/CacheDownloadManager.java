/*
 * Downloads a URL to a file path with at most one transfer per URL in flight. The first request
 * for a URL marks it in downloadingUrls and hands it to RangeDownloader, or completes at once when
 * the file is already at path. Repeat requests while it is in flight are parked in
 * waitingCallbacks. When the transfer ends, the URL is unmarked, the first caller is told, and
 * then every parked callback gets the same result. Progress and start events reach only the first
 * caller.
 */
package com.valretix.adx.cache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.valretix.adutil.network.DownloadCallback;
import com.valretix.adutil.network.RangeDownloader;
import com.valretix.common.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: DSP缓存下载管理
 *
 */
public class CacheDownloadManager {

    private static final String TAG = "ValretixAds_CacheDownloadManager";
    private static volatile CacheDownloadManager instance;
    /**
     * URLs with a transfer in flight; created lazily on the first download call.
     */
    private Set<String> downloadingUrls;
    /**
     * Callbacks of repeat requests, by URL, told of the end of the download in flight.
     */
    private Map<String, List<DownloadCallback>> waitingCallbacks = new HashMap<>();

    private CacheDownloadManager() {

    }

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
    public static CacheDownloadManager getInstance() {
        if (instance == null) {
            synchronized (CacheDownloadManager.class) {
                if (instance == null) {
                    instance = new CacheDownloadManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("LongLogTag")
    public void download(final String url, String path, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.onDownloadFailed("url not be null");
            return;
        }
        // path is used only by the first request; a repeat request with another path still waits
        // on the transfer to the first path.
        File file = new File(path);
        if (downloadingUrls == null) {
            downloadingUrls = new HashSet<>();
        }
        if (!downloadingUrls.contains(url)) {
            Logger.d(TAG, "url set contain url-->" + url);
            downloadingUrls.add(url);
            // A file already at path completes at once, and the URL is unmarked straight away.
            if (file.exists()) {
                Logger.d(TAG, "file has been exist");
                downloadingUrls.remove(url);
                if (callback != null) {
                    callback.onDownloadCompleted();
                }
            } else {
                Logger.d(TAG, "url set contain url start download-->" + url);
                RangeDownloader.getInstance().rangeDownload(url,
                        path, new DownloadCallback() {
                            @Override
                            public void onDownloadProcess(double percent, long finished) {
                                if (callback != null) {
                                    callback.onDownloadProcess(percent, finished);
                                }
                            }

                            @Override
                            public void onDownloadCompleted() {
                                // Unmarked before any callback runs, so a callback asking for the
                                // same URL again hits the file-exists branch or starts afresh
                                // instead of waiting on a finished transfer.
                                if (downloadingUrls != null) {
                                    downloadingUrls.remove(url);
                                }
                                if (callback != null) {
                                    callback.onDownloadCompleted();
                                }
                                // Waiters are told after the first caller, in the order they
                                // arrived.
                                for (DownloadCallback waiting : takeWaitingCallbacks(url)) {
                                    waiting.onDownloadCompleted();
                                }
                            }

                            @Override
                            public void onDownloadFailed(String errorMsg) {
                                if (downloadingUrls != null) {
                                    Logger.d(TAG, "remove url-->" + url);
                                    downloadingUrls.remove(url);
                                }
                                if (callback != null) {
                                    callback.onDownloadFailed(errorMsg);
                                }
                                for (DownloadCallback waiting : takeWaitingCallbacks(url)) {
                                    waiting.onDownloadFailed(errorMsg);
                                }
                            }

                            @Override
                            public void onDownloadStarted() {
                                if (callback != null) {
                                    callback.onDownloadStarted();
                                }
                            }
                        });
            }
        } else {
            // A repeat request while the URL is still downloading starts nothing; its callback
            // hears how that download ends.
            Logger.d(TAG, "url set has url-->" + url);
            if (callback != null) {
                if (!waitingCallbacks.containsKey(url)) {
                    waitingCallbacks.put(url, new ArrayList<DownloadCallback>());
                }
                waitingCallbacks.get(url).add(callback);
            }
        }

    }

    /**
     * Removes the list so each waiter is told once; a URL with no waiters yields an empty list.
     */
    private List<DownloadCallback> takeWaitingCallbacks(String url) {
        List<DownloadCallback> waiting = waitingCallbacks.remove(url);
        return waiting == null ? new ArrayList<DownloadCallback>() : waiting;
    }

}
