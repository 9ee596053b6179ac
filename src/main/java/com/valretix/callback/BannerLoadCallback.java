/*
 * Adds nothing to BannerLoadListener; it is the same listener under a second name.
 */
package com.valretix.callback;

import com.valretix.listener.BannerLoadListener;

public interface BannerLoadCallback extends BannerLoadListener {
}
