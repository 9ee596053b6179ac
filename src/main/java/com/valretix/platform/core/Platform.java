package com.valretix.platform.core;

/**
 * A platform known by a unique id.
 */
public interface Platform {
    String getId();
}
