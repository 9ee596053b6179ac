/*
 * Fetches one URL on a new thread for each call and writes it into path plus ".tmp", asking the
 * server only for the bytes past what that file already holds. A 206 answer appends to the temp
 * file, and a 200 answer rewrites it from its start. When the stream ends, a length check and a
 * rename to path finish the job. Every event, including an exception turned into onDownloadFailed,
 * reaches the callback through a Handler on the main looper.
 */
package com.valretix.adutil.network;

import android.os.Handler;
import android.os.Looper;

import com.valretix.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the background into path + ".tmp", resuming from what that file already
 * holds, and renames it to path once whole. Callbacks come on the main thread.
 */
public class RangeDownloader {

    private static final String TAG = "ValretixAds_RangeDownloader";
    /**
     * Created lazily by getInstance. Its only state is the main-thread handler, so downloads
     * running at the same time share nothing else.
     */
    private static RangeDownloader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RangeDownloader() {
    }

    public static synchronized RangeDownloader getInstance() {
        if (instance == null) {
            instance = new RangeDownloader();
        }
        return instance;
    }

    /**
     * Returns at once. Any exception from download, a non-2xx code included, reaches the callback
     * as onDownloadFailed with its message, or with "null" when the exception has none.
     */
    public void rangeDownload(final String url, final String path, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, path, callback);
                } catch (Exception e) {
                    Logger.w(TAG, "download failed: " + url + ", " + e.getMessage());
                    final String msg = String.valueOf(e.getMessage());
                    post(callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailed(msg);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, String path, final DownloadCallback callback) throws Exception {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Resume point: with 1000 bytes already in the temp file, the request asks for
        // "bytes=1000-". With no temp file, or an empty one, no Range header is sent.
        long start = tmp.exists() ? tmp.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            boolean append;
            // A 206 keeps the offset and appends. A 200 means the whole file came back, so the
            // offset drops to 0 and the temp file is overwritten. Any other code, such as 416,
            // fails.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                start = 0;
            } else {
                throw new Exception("HTTP " + code);
            }
            post(callback, new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadStarted();
                }
            });
            // The content length counts only this response's bytes, so the offset is added to it.
            // With 1000 bytes held and 4000 sent, total is 5000, and at 3000 bytes done the
            // progress reads 60.0.
            final long total = start + connection.getContentLengthLong();
            long finished = start;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    finished += read;
                    // Copied into a final local because the posted runnable runs later on the main
                    // thread, while finished keeps growing.
                    final long done = finished;
                    post(callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadProcess(total > 0 ? done * 100.0 / total : 0, done);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            // Without a length, getContentLengthLong gives -1, total falls below start and this
            // check is skipped. Otherwise a stream that ended short fails here and keeps the temp
            // file for the next resume.
            if (total > start && finished < total) {
                throw new Exception("incomplete: " + finished + "/" + total);
            }
            if (!tmp.renameTo(file)) {
                throw new Exception("cannot rename " + tmp);
            }
        } finally {
            connection.disconnect();
        }
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onDownloadCompleted();
            }
        });
    }

    /**
     * Drops the event when callback is null, so a download with a null callback runs without
     * telling anyone.
     */
    private void post(DownloadCallback callback, Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }
}
