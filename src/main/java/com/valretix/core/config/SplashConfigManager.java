package com.valretix.core.config;

/**
 * The config processor of the splash ad type.
 */
public class SplashConfigManager extends ConfigProcessor {
}
