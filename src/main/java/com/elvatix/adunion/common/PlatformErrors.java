package com.elvatix.adunion.common;

public class PlatformErrors {
    /**
     * The message given when a platform's SDK class is not in the app.
     */
    public static String getPlatformNoAd(String className) {
        return "platform sdk not found: " + className;
    }
}
