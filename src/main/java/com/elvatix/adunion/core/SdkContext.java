package com.elvatix.adunion.core;

import android.content.Context;

/**
 * Keeps the application context for the ad union.
 */
public class SdkContext {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }
}
