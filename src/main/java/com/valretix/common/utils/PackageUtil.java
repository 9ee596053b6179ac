/*
 * Returns the app's label, taken from its application info, as a plain string.
 */
package com.valretix.common.utils;

import android.content.Context;

public class PackageUtil {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
