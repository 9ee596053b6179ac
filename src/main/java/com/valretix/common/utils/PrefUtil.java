/*
 * Reads and writes strings and ints in one private preferences file. Writes use apply, so they are
 * visible in memory at once and reach disk in the background.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valretix.core.ClientProperties;

/**
 * The SDK's one preferences file, opened on ClientProperties.sApplicationContext.
 */
public class PrefUtil {
    private static final String PREF_NAME = "valretix_ads";

    private static SharedPreferences getPreferences() {
        // ClientProperties.sApplicationContext must be set before any method here is called.
        return ClientProperties.sApplicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
