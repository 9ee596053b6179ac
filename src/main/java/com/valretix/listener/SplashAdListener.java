/*
 * An empty interface for splash callbacks that declares no methods.
 */
package com.valretix.listener;

public interface SplashAdListener {
}
