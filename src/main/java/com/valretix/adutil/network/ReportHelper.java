/*
 * Turns a Builder into a GET URL on the report address and sends it on one daemon worker thread,
 * so reports go out in the order they were posted and the caller never waits. The response body is
 * not read. A non-200 code or an exception is only logged, and the report is not retried.
 * reportBanner and reportVideo both just forward to postReport.
 */
package com.valretix.adutil.network;

import android.net.Uri;

import com.valretix.common.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends event reports to the report server, one at a time in the background.
 */
public class ReportHelper {

    private static final String TAG = "ValretixAds_ReportHelper";
    private static final String REPORT_URL = "http://config.example/valretix/report";
    private static ReportHelper instance;
    /**
     * One thread works through the queue in order. It is marked daemon, so a pending report does
     * not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private ReportHelper() {
    }

    public static synchronized ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    /**
     * The URL is built on the caller's thread, so changing the builder afterwards does not alter a
     * report that is already queued.
     */
    public void postReport(Builder builder) {
        final String url = builder.toUrl();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode opens the connection and sends the request. Nothing else is
                    // read from it.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Logger.w(TAG, "report failed, code: " + code);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "report failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public void reportBanner(Builder builder) {
        postReport(builder);
    }

    public void reportVideo(Builder builder) {
        postReport(builder);
    }

    /**
     * The fields of one report; only the ones set are sent.
     */
    public static class Builder {

        private String eventType;
        private String blockId;
        private String dspId;
        private String dspVersion;
        /**
         * Boxed so that unset can be told apart from 0: setSspType(0) sends sspType=0, while no
         * call sends no parameter.
         */
        private Integer sspType;
        private Integer adType;

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        public Builder setSspType(int sspType) {
            this.sspType = sspType;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        /**
         * Example: event type "show" and ad type 2 give REPORT_URL?eventType=show&adType=2.
         * Parameters follow this fixed order and are encoded by Uri.Builder, and null fields are
         * skipped.
         */
        String toUrl() {
            Uri.Builder uri = Uri.parse(REPORT_URL).buildUpon();
            appendIfSet(uri, "eventType", eventType);
            appendIfSet(uri, "blockId", blockId);
            appendIfSet(uri, "dspId", dspId);
            appendIfSet(uri, "dspVersion", dspVersion);
            appendIfSet(uri, "sspType", sspType);
            appendIfSet(uri, "adType", adType);
            return uri.build().toString();
        }

        private static void appendIfSet(Uri.Builder uri, String key, Object value) {
            if (value != null) {
                uri.appendQueryParameter(key, String.valueOf(value));
            }
        }
    }
}
