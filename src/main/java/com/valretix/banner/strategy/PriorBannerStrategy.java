/*
 * Picks the banner platform with the highest configured priority. refreshConfig stores priorities
 * under the id built from each config's app key and block id, and choose looks platforms up by
 * their own id. Platforms with no entry are skipped. The map is only ever added to, so values from
 * earlier refreshes persist.
 */
package com.valretix.banner.strategy;

import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.Logger;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 优先策略
 */
class PriorBannerStrategy implements BannerChooseStrategy.BannerStrategy {

    private static final String TAG = "ValretixAds_PriorBannerStrategy";

    private Map<String, Integer> priorities = new HashMap<>();

    private String buildPlatformId(String appKey, String blockId) {
        return BaseBannerPlatform.generateId(appKey, blockId);
    }

    @Override
    public BaseBannerPlatform choose(Set<BaseBannerPlatform> platformSet) {

        // Starting at -1 means a priority of -1 or lower never wins, while 0 can. Null is returned
        // when nothing qualifies.
        int maxPriority = -1;
        BaseBannerPlatform result = null;

        for (BaseBannerPlatform platformItem : platformSet) {
            Integer priority = priorities.get(platformItem.getId());

            if (priority != null) {
                // The strict comparison keeps the first platform met on a tie, so among equal
                // priorities the winner follows the set's iteration order.
                if (priority > maxPriority) {
                    maxPriority = priority;
                    result = platformItem;
                }
            }
        }
        return result;
    }

    @Override
    public StrategyType getType() {
        return StrategyType.Prior;
    }

    @Override
    public void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeanSet) {

        for (BannerPlatformBean bannerPlatformBeanItem : bannerPlatformBeanSet) {

            if (bannerPlatformBeanItem.getType() != StrategyType.Prior) {
                Logger.w(TAG, "Config's type is not Prior");
                continue;
            }

            String tempAppKey = bannerPlatformBeanItem.getThirdAppKey();
            String tempBlockId = bannerPlatformBeanItem.getThirdBlockId();

            // -1 means no priority, so any earlier value for this id is kept.
            if (bannerPlatformBeanItem.getPriority() != -1) {
                priorities.put(buildPlatformId(tempAppKey, tempBlockId),
                        bannerPlatformBeanItem.getPriority());
            }
        }
    }

}
