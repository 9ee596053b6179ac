/*
 * Loads one native express ad from the GDT SDK and relays its events to a NativeAdListener.
 * preload stores the listener, checks that the SDK class is on the classpath, builds the
 * NativeExpressAD on first use and asks for one ad. The SDK then calls back into this object. The
 * listener and the current ad view are fields shared by all callbacks, so a later preload replaces
 * the listener for every callback after it. onAdDestroy releases the view kept from the last load.
 */
package com.elvatix.adunion.nativead.gdt;

import android.app.Activity;

import com.elvatix.adunion.nativead.api.NativeAdLoader;
import com.elvatix.adunion.callback.NativeAdListener;
import com.elvatix.adunion.common.PlatformErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeAdLoader implements NativeAdLoader, NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "GdtNativeExpressAd";
    private NativeAdListener listener;
    /**
     * Created only on the first preload that passes the class check and reused afterwards, so the
     * Activity, size, app id and position id of that first call stay in effect for later preloads.
     */
    private NativeExpressAD nativeExpressAd;
    /**
     * The ad view from the most recent load; it is destroyed and replaced each time a new list
     * arrives.
     */
    private NativeExpressADView expressAdView;

    @Override public void preload(Activity activity, PlatformData platformData, NativeAdSize size, NativeAdListener listener) {
        this.listener = listener;

        // When the SDK class is missing, the error is reported and nothing is created, so load is
        // never reached.
        if (ClassUtils.isClassNotExists("com.qq.e.ads.nativ.NativeExpressAD")) {
            if (listener != null) {
                listener.onNativeAdError(PlatformErrors.getPlatformNoAd("com.qq.e.ads.nativ.NativeExpressAD"));
            }
            return;
        }

        // Defaults to full width with automatic height, and a non-null size overrides both values.
        // It only matters when the SDK object is first built.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        if (size != null) {
            adSize = new ADSize(size.getWidth(), size.getHeight());
        }

        if (nativeExpressAd == null) {
            nativeExpressAd = new NativeExpressAD(activity, adSize, platformData.appId, platformData.positionId, this);
        }

        load();
    }

    public void load() {
        if (nativeExpressAd != null) {
            // Requests exactly one ad, which is why onADLoaded uses only the first view in the
            // list.
            nativeExpressAd.loadAD(1);
        }
    }

    @Override public void onADLoaded(List<NativeExpressADView> list) {
        LogUtils.i(TAG, "ad size = " + list.size());
        if (list != null && list.size() > 0) {
            // The previous view is destroyed before its reference is dropped, so the old ad's
            // resources are released.
            if (expressAdView != null) {
                expressAdView.destroy();
            }
            expressAdView = list.get(0);
            // here only render ,then success or fail will call the callback method
            expressAdView.render();

            // The listener gets the view as soon as it loads, before rendering finishes. A render
            // failure arrives later as an error.
            if (listener != null) {
                listener.onNativeAdLoaded(expressAdView);
            }
        }
    }

    @Override public void onRenderFail(NativeExpressADView adView) {
        LogUtils.i(TAG, "onRenderFail");
        if (listener != null) {
            // This error can follow an earlier onNativeAdLoaded for the same view, so a listener
            // may see both.
            listener.onNativeAdError("native ad render fail");
        }
    }

    /**
     * Render success is only logged, because the listener was already told at load time.
     */
    @Override public void onRenderSuccess(NativeExpressADView adView) {
        LogUtils.i(TAG, "onRenderSuccess");
    }

    @Override public void onADExposure(NativeExpressADView adView) {
        LogUtils.i(TAG, "onADExposure");

        if (listener != null) {
            listener.onNativeAdExposure();
        }
    }

    @Override public void onADClicked(NativeExpressADView adView) {
        LogUtils.i(TAG, "onADClicked");

        if (listener != null) {
            listener.onNativeAdClicked();
        }
    }

    @Override public void onADClosed(NativeExpressADView adView) {
        LogUtils.i(TAG, "onADClosed");

        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }

    @Override public void onADLeftApplication(NativeExpressADView adView) {
        LogUtils.i(TAG, "onADLeftApplication");
    }

    @Override public void onADOpenOverlay(NativeExpressADView adView) {
        LogUtils.i(TAG, "onADOpenOverlay");
    }

    @Override public void onADCloseOverlay(NativeExpressADView adView) {
        LogUtils.i(TAG, "onADCloseOverlay");
    }

    @Override public void onNoAD(AdError adError) {
        LogUtils.i(TAG, "onNoAD : " + adError.getErrorMsg());
        if (listener != null) {
            // With a null error, the fallback text is used in place of the SDK message.
            listener.onNativeAdError(String.format("native ad load fail, %s", (adError != null ? adError.getErrorMsg() : "\u672a\u77e5\u9519\u8bef")));
        }
    }

    /**
     * Only the view is destroyed. The NativeExpressAD and the listener stay, so a later preload
     * reuses the same SDK object.
     */
    @Override public void onAdDestroy() {
        if (expressAdView != null) {
            expressAdView.destroy();
        }
    }
}
