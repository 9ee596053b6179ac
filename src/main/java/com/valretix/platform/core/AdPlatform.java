package com.valretix.platform.core;

/**
 * A third-party ad platform.
 */
public interface AdPlatform {
    String getPlatformName();

    int getStatusCode();

    void onDestroy();

    String[] requiredPermission();
}
