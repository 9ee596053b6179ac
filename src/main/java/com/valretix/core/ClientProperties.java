/*
 * Static context and app key shared by the SDK's helpers, PrefUtil among them.
 */
package com.valretix.core;

import android.content.Context;

/**
 * Set by ValretixAds.init.
 */
public class ClientProperties {
    public static Context sApplicationContext;
    public static String sAppKey;
}
