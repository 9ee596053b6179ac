/*
 * Adds nothing to BannerShowListener; it is the same listener under a second name.
 */
package com.valretix.callback;

import com.valretix.listener.BannerShowListener;

public interface BannerShowCallback extends BannerShowListener {
}
