/*
 * Static settings shared across the SDK. These are the developer-mode flag with its observers, the
 * app mode, and the four cache folder paths that ValretixAds.init fills in. setDevMode is the only
 * shown method that notifies observers.
 */
package com.valretix;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK-wide settings. The folders are set by ValretixAds.init.
 */
public class ValretixAdsConfig {

    /**
     * Gets a key telling which setting changed.
     */
    public interface ConfigObserver {
        /**
         * key 0: the developer mode changed.
         */
        void receiveConfigChanged(short key);
    }

    public enum AppMode {
        MODE_TEST,
        MODE_RELEASE
    }

    /**
     * Observers in registration order; setDevMode notifies them in that order.
     */
    private static final List<ConfigObserver> observers = new ArrayList<>();

    /**
     * Written by setDevMode before observers are told.
     */
    public static boolean DEV_MODE_2 = false;
    public static AppMode appMode = AppMode.MODE_RELEASE;

    public static String AD_VIDEO_ROOT_PATH;
    public static String AD_HTML_ROOT_PATH;
    public static String AD_INTERSTITIAL_ROOT_PATH;
    public static String AD_NATIVE_ROOT_PATH;

    public static void registerObserver(ConfigObserver observer) {
        observers.add(observer);
    }

    /**
     * Notifies every observer with key 0 even when the value is unchanged.
     */
    public static void setDevMode(boolean devMode) {
        DEV_MODE_2 = devMode;
        for (ConfigObserver observer : observers) {
            observer.receiveConfigChanged((short) 0);
        }
    }
}
