package com.elvatix.adunion.core.data;

/**
 * App id and position id of one platform for one ad type.
 */
public class PlatformData {
    public String appId;
    public String positionId;
}
