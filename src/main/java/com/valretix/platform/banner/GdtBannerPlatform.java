/*
 * Wraps a GDT native express ad as a banner. load asks GDT for one full-width, auto-height view,
 * and the SDK's callbacks on this object store that view or report the failure. show puts the view
 * stored by the last onADLoaded into a container and renders it. Every step publishes a status
 * code through notifyStatus: 10 load started, 11 loaded, 12 no ad, 13 exposure, 14 render failure,
 * 15 click and 16 close.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.valretix.common.utils.Logger;

import java.util.List;

/**
 * Banner platform over a GDT native express ad.
 */
public class GdtBannerPlatform extends BaseBannerPlatform implements NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "ValretixAds_GdtBannerPlatform";

    private NativeExpressADView adView;

    public GdtBannerPlatform(String appKey, String appSecret, String blockId) {
        super(appKey, appSecret, blockId);
    }

    @Override
    public void load(Activity activity) {
        notifyStatus(10, "");
        // The previous view is destroyed before each new request, so a reload does not keep the
        // old ad view alive.
        releaseView();
        // loadAD(1) requests a single ad, and the result arrives through this object's listener
        // callbacks.
        new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), appKey, blockId, this)
                .loadAD(1);
    }

    @Override
    public void show(ViewGroup container, Activity activity) {
        // Clearing the container first leaves this banner as its only child.
        container.removeAllViews();
        container.addView(adView);
        adView.render();
    }

    private void releaseView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty result is reported as code 12, the same code that onNoAD uses.
        if (list == null || list.isEmpty()) {
            notifyStatus(12, "No ad view loaded");
            return;
        }
        // Only the first view is kept, since a single ad was requested.
        adView = list.get(0);
        notifyStatus(11, "");
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.w(TAG, "onNoAD : " + adError.getErrorMsg());
        notifyStatus(12, adError.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // A view that fails to render is destroyed, so a later show has no stale view to use.
        releaseView();
        notifyStatus(14, "Render failed");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Logger.d(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        notifyStatus(13, "");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        notifyStatus(15, "");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Closing destroys the view before the close status is published.
        releaseView();
        notifyStatus(16, "");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }
}
