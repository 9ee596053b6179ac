package com.valretix.adutil.utils;

import android.content.Context;

/**
 * Ids and names taken from the app's config and from URLs.
 */
public class IdsUtil {

    public static String getChannel(Context context) {
        return ResourceLoader.getDefault(context).getConfig("channel");
    }

    /**
     * The file name of a URL: the text after its last "/".
     */
    public static String getFileAllNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
