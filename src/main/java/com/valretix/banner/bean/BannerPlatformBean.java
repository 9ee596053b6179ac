/*
 * Carries one third-party platform's settings for a banner block: the strategy type, the platform
 * name, keys and block id, a show limit and an interval. The setters of those fields return the
 * bean for chaining. priority and probability use plain void setters and start at -1.
 */
package com.valretix.banner.bean;

import com.valretix.banner.strategy.StrategyType;

/**
 * One third-party platform of a block, as the banner config gives it.
 */
public class BannerPlatformBean {

    private StrategyType type;
    private String thirdName;
    private String thirdAppKey;
    private String thirdAppSecret;
    private String thirdBlockId;
    private int showLimit;
    private int interval;
    /**
     * Stays -1 unless setPriority is called, so a bean built only through the chained setters
     * reports -1.
     */
    private int priority = -1;
    /**
     * Stays -1 unless setProbability is called. A real probability of 0 is a different value from
     * this default.
     */
    private double probability = -1;

    public StrategyType getType() {
        return type;
    }

    public BannerPlatformBean setType(StrategyType type) {
        this.type = type;
        return this;
    }

    public String getThirdName() {
        return thirdName;
    }

    public BannerPlatformBean setThirdName(String thirdName) {
        this.thirdName = thirdName;
        return this;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public BannerPlatformBean setThirdAppKey(String thirdAppKey) {
        this.thirdAppKey = thirdAppKey;
        return this;
    }

    public String getThirdAppSecret() {
        return thirdAppSecret;
    }

    public BannerPlatformBean setThirdAppSecret(String thirdAppSecret) {
        this.thirdAppSecret = thirdAppSecret;
        return this;
    }

    public String getThirdBlockId() {
        return thirdBlockId;
    }

    public BannerPlatformBean setThirdBlockId(String thirdBlockId) {
        this.thirdBlockId = thirdBlockId;
        return this;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public BannerPlatformBean setShowLimit(int showLimit) {
        this.showLimit = showLimit;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public BannerPlatformBean setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }
}
