/*
 * An empty interface that declares no methods at all.
 */
package com.valretix.listener;

public interface PreloadListener {
}
