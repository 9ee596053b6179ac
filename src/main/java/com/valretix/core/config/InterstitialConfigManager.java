package com.valretix.core.config;

/**
 * The config processor of the interstitial ad type.
 */
public class InterstitialConfigManager extends ConfigProcessor {
}
