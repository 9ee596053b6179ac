package com.valretix.common.utils;

import android.graphics.BitmapFactory;

public class BitmapUtil {
    /**
     * Reads only the bounds, without decoding the pixels: {width, height}.
     */
    public static int[] getImageDimenByPathName(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
