package com.valretix.core.config;

/**
 * The config processor of the native ad type.
 */
public class NativeConfigManager extends ConfigProcessor {
}
