/*
 * init stores the application context and app key in ClientProperties. It creates four cache
 * folders under the cache directory's valretix/ folder and records their paths in
 * ValretixAdsConfig, which later ads read. Last, it initializes CheckPlugin with the context.
 */
package com.valretix;

import android.content.Context;

import com.valretix.adutil.utils.CheckPlugin;
import com.valretix.core.ClientProperties;

import java.io.File;

/**
 * The SDK's start: call init once, before any ad is loaded.
 */
public class ValretixAds {

    /**
     * Passed to onAdsDismissed; the splash ad reports COMPLETED after its timer.
     */
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public static void init(Context context, String appKey) {
        ClientProperties.sApplicationContext = context.getApplicationContext();
        ClientProperties.sAppKey = appKey;
        // Every folder path ends with a slash, so callers append file names directly.
        String root = context.getCacheDir().getAbsolutePath() + "/valretix/";
        ValretixAdsConfig.AD_VIDEO_ROOT_PATH = makeFolder(root + "video/");
        ValretixAdsConfig.AD_HTML_ROOT_PATH = makeFolder(root + "html/");
        ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH = makeFolder(root + "interstitial/");
        ValretixAdsConfig.AD_NATIVE_ROOT_PATH = makeFolder(root + "native/");
        CheckPlugin.get().initialize(context);
    }

    /**
     * Returns the path whether or not mkdirs created anything, so an existing folder works too.
     */
    private static String makeFolder(String path) {
        new File(path).mkdirs();
        return path;
    }
}
