/*
 * Maps a StrategyType to a banner selection policy and defines the contract each policy
 * implements: refreshConfig loads per-platform settings, choose reads them to pick one platform
 * from a set, and getType reports the policy. Any type other than Normal or Prior gets a fallback
 * that logs an error and picks nothing.
 */
package com.valretix.banner.strategy;

import android.support.annotation.NonNull;

import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.Logger;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.Set;

public class BannerChooseStrategy {

    private static final String TAG = "ValretixAds_BannerChooseStrategy";

    public interface BannerStrategy {
        BaseBannerPlatform choose(Set<BaseBannerPlatform> platformSet);
        StrategyType getType();
        void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeanSet);
    }

    public static class Factory {
        /**
         * Switching on a null type throws NullPointerException, so callers must pass a value.
         * Error and any other unlisted constant fall through to the fallback.
         */
        public static BannerStrategy createStrategy(@NonNull StrategyType type) {
            switch (type) {
                case Normal:
                    return new NormalBannerStrategy();
                case Prior:
                    return new PriorBannerStrategy();
                default:
                    break;
            }
            return new FallbackStrategy();
        }
    }

    private static class FallbackStrategy implements BannerStrategy {

        @Override
        public BaseBannerPlatform choose(Set<BaseBannerPlatform> platformSet) {
            Logger.e(TAG, "Wrong Strategy");
            return null;
        }

        @Override
        public StrategyType getType() {
            return StrategyType.Error;
        }

        @Override
        public void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeanSet) {
            Logger.e(TAG, "Wrong Strategy");
        }
    }

}
