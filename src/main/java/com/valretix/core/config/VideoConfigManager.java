package com.valretix.core.config;

/**
 * The config processor of the video ad type.
 */
public class VideoConfigManager extends ConfigProcessor {
}
