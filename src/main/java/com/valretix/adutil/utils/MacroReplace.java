/*
 * Rewrites in place every URL an AdData holds: icon, video, HTML, border and each image. It puts
 * in the package name and the screen width and height in pixels, read once per call from the
 * context. Null inputs make it do nothing, and null URLs stay null.
 */
package com.valretix.adutil.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valretix.adutil.parser.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the macros of the ads' URLs: __PKG__ with the package name, __WIDTH__ and __HEIGHT__ with
 * the screen size in pixels.
 */
public class MacroReplace {

    public static void replaceMacro(Context context, AdData adData) {
        if (context == null || adData == null || adData.getAdInfos() == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String pkg = context.getPackageName();
        String width = String.valueOf(metrics.widthPixels);
        String height = String.valueOf(metrics.heightPixels);
        for (AdData.AdInfo adInfo : adData.getAdInfos()) {
            AdData.BasicInfo basicInfo = adInfo.getBasicInfo();
            basicInfo.setIconUrl(replace(basicInfo.getIconUrl(), pkg, width, height));
            AdData.ExtraInfo extraInfo = adInfo.getExtraInfo();
            extraInfo.setVideoUrl(replace(extraInfo.getVideoUrl(), pkg, width, height));
            extraInfo.setHtmlUrl(replace(extraInfo.getHtmlUrl(), pkg, width, height));
            extraInfo.setBorder(replace(extraInfo.getBorder(), pkg, width, height));
            if (extraInfo.getImgUrls() != null) {
                // Built as a new list and set back, so a list the caller fetched earlier from
                // getImgUrls keeps the URLs unreplaced.
                List<String> imgUrls = new ArrayList<>();
                for (String url : extraInfo.getImgUrls()) {
                    imgUrls.add(replace(url, pkg, width, height));
                }
                extraInfo.setImgUrls(imgUrls);
            }
        }
    }

    private static String replace(String url, String pkg, String width, String height) {
        if (url == null) {
            return null;
        }
        // Example: "a?p=__PKG__&w=__WIDTH__" in package com.example.app on a 1080-pixel-wide
        // screen becomes "a?p=com.example.app&w=1080". Each macro is replaced at every place it
        // occurs.
        return url.replace("__PKG__", pkg).replace("__WIDTH__", width).replace("__HEIGHT__", height);
    }
}
