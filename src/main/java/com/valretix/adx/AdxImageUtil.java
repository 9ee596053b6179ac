package com.valretix.adx;

import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;

import java.io.File;

/**
 * Checks of the ADX image files.
 */
public class AdxImageUtil {

    /**
     * Whether the named file is in the interstitial folder.
     */
    public static boolean isImageFileExist(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return new File(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + fileName).exists();
    }
}
