package com.elvatix.adunion.nativead.api;

import android.app.Activity;

import com.elvatix.adunion.callback.NativeAdListener;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.model.NativeAdSize;

/**
 * declare the interface , the implement classes should implement this interface
 */
public interface NativeAdLoader {
    /**
     * loads a native ad of the platform and reports the result to the listener
     */
    void preload(Activity activity, PlatformData platformData, NativeAdSize size, NativeAdListener listener);

    /**
     * releases the loaded ad view
     */
    void onAdDestroy();
}
