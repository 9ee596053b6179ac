/*
 * Holds a banner rotation interval in milliseconds; the setter maps negative values to 3000, and
 * the getter never returns less than 3000.
 */
package com.valretix.banner.bean;

public class BannerExtraParams {

    private static final int DEFAULT_INTERVAL = 3 * 1000;
    /**
     * 默认轮询间隔为3秒
     */
    private int interval = DEFAULT_INTERVAL;

    public int getInterval() {
        return interval <= DEFAULT_INTERVAL ? DEFAULT_INTERVAL : interval;
    }

    public BannerExtraParams setInterval(int interval) {
        this.interval = interval < 0 ? DEFAULT_INTERVAL : interval;
        return this;
    }
}
