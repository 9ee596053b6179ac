/*
 * Error kinds with numeric codes 2001 to 2005; getCode gives the number reported to listeners.
 */
package com.valretix;

public enum ValretixAdsError {
    CONFIG_ERROR(2001),
    CONFIG_DATA_ERROR(2002),
    INTERNAL_ERROR(2003),
    INVALID_ARGUMENT(2004),
    SHOW_ERROR(2005);

    private final int code;

    ValretixAdsError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
