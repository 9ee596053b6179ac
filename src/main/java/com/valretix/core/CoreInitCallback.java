/*
 * Reports how an init ended: with any result objects, or with an error code and message.
 */
package com.valretix.core;

public interface CoreInitCallback {
    void onComplete(Object... objects);

    void onError(int errorCode, String errorMsg);
}
