/*
 * Picks a banner platform at random, each candidate's chance proportional to its configured
 * probability. refreshConfig fills a map keyed by the id built from a config's app key and block
 * id, and choose looks each platform up by its own id. A platform is eligible only when both ids
 * match.
 */
package com.valretix.banner.strategy;

import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.Logger;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 正常策略
 */
class NormalBannerStrategy implements BannerChooseStrategy.BannerStrategy {

  private static final String TAG = "ValretixAds_NormalBannerStrategy";

  /**
   * Entries are only added or overwritten, never cleared, so an id missing from a later config
   * keeps its old weight.
   */
  private Map<String, Double> probabilities = new HashMap<>();

  private String buildPlatformId(String appKey, String blockId) {
    return BaseBannerPlatform.generateId(appKey, blockId);
  }

  @Override
  public BaseBannerPlatform choose(Set<BaseBannerPlatform> platformSet) {
    WeightedChooser<BaseBannerPlatform> chooser = new WeightedChooser<>();
    for (BaseBannerPlatform platformItem : platformSet) {

      Double prob = probabilities.get(platformItem.getId());
      // Missing or non-positive weights leave the platform out. If none remain, pick returns null.
      if (prob == null || prob <= 0) {
        Logger.w(TAG, "Error prob : " + platformItem.getId() + ", " + prob);
        continue;
      }

      chooser.add(platformItem, prob);
    }
    return chooser.pick();
  }

  @Override
  public StrategyType getType() {
    return StrategyType.Normal;
  }

  @Override
  public void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeanSet) {

    for (BannerPlatformBean bannerPlatformBeanItem : bannerPlatformBeanSet) {

      if (bannerPlatformBeanItem.getType() != StrategyType.Normal) {
        Logger.w(TAG, "Config's type is not Normal");
        continue;
      }

      String tempAppKey = bannerPlatformBeanItem.getThirdAppKey();
      String tempBlockId = bannerPlatformBeanItem.getThirdBlockId();

      // Probabilities act as relative weights and need not sum to 1. A value of -1 keeps any
      // earlier entry.
      if (bannerPlatformBeanItem.getProbability() != -1) {
        probabilities.put(buildPlatformId(tempAppKey, tempBlockId),
            bannerPlatformBeanItem.getProbability());
      }
    }
  }

  /**
   * Stores running totals as keys, so weights 0.2 then 0.3 give keys 0.2 and 0.5. Each item owns
   * the interval just below its key. Only positive weights are added, so keys strictly increase
   * and never collide.
   */
  public class WeightedChooser<E> {

    private final NavigableMap<Double, E> weights;
    private final Random random;
    private double totalWeight = 0;

    private WeightedChooser() {
      weights = new TreeMap<>();
      random = new Random();
    }

    private WeightedChooser(Random random) {
      weights = new TreeMap<>();
      this.random = random;
    }

    WeightedChooser<E> add(E item, double weight) {
      if (weight <= 0) {
        return this;
      }
      totalWeight += weight;
      weights.put(totalWeight, item);
      return this;
    }

    E pick() {
      // nextDouble is in [0,1), so the draw stays below the total and higherEntry finds a key
      // whenever the map is non-empty. With keys 0.2 and 0.5, a draw of 0.3 lands on the second
      // item.
      double randomResult = random.nextDouble() * totalWeight;

      if (!weights.isEmpty()) {
        Map.Entry<Double, E> entry = weights.higherEntry(randomResult);
        return entry.getValue();
      }

      return null;
    }
  }
}
