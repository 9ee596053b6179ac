package com.valretix.factory;

import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.banner.GdtBannerPlatform;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.CommonAliyunVideo;

/**
 * Makes the platforms of the third-party SDKs by name.
 */
public class PlatformFactory {

    private static PlatformFactory instance;

    public static PlatformFactory get() {
        if (instance == null) {
            synchronized (PlatformFactory.class) {
                if (instance == null) {
                    instance = new PlatformFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Null for a name this factory can't make.
     */
    public BaseBannerPlatform createBanner(String name, String appKey, String appSecret, String blockId) {
        if ("GDT".equals(name)) {
            return new GdtBannerPlatform(appKey, appSecret, blockId);
        }
        return null;
    }

    /**
     * Null for a name this factory can't make.
     */
    public BaseVideoPlatform createVideo(String name, String appKey, String appSecret, double rate) {
        if ("Aliyun".equals(name)) {
            return new CommonAliyunVideo(String.valueOf(rate), appKey, appSecret, 1);
        }
        return null;
    }

    /**
     * The names of the platforms this factory makes.
     */
    public String getAdsList() {
        return "GDT,Aliyun";
    }
}
