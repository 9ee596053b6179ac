/* Stand-in for the optional checker tool's entry class: creates the builder and keeps the reports. */
package com.valretix.ads.checker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a {
    /**
     * Each report kept after build(), as its method name and arguments joined by "|".
     */
    public static final List<String> reports = new ArrayList<>();
    static boolean built = false;

    public static a$a create(Context context) {
        return new a$a(context);
    }

    public static void reportCache(String platformName, String platformId, String result, String errorMsg) {
        keep("reportCache", platformName, platformId, result, errorMsg);
    }

    public static void reportConfigError(String spaceId, String errorMsg) {
        keep("reportConfigError", spaceId, errorMsg);
    }

    public static void reportConfigId(String spaceId) {
        keep("reportConfigId", spaceId);
    }

    public static void reportLog(String logInfo) {
        keep("reportLog", logInfo);
    }

    private static void keep(String... parts) {
        if (built) {
            reports.add(String.join("|", parts));
        }
    }
}
