/*
 * The strategy kinds a BannerPlatformBean can carry as its type.
 */
package com.valretix.banner.strategy;

public enum StrategyType {
    Prior,
    Normal,
    Error
}
