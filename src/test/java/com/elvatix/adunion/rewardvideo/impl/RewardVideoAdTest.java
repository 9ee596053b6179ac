/*
 * Tests the GDT, Mintegral and Valretix loaders against a server started for each test, with the
 * Valretix SDK initialised each time. Every test records the listener callbacks in order and
 * compares the whole list. The expected lists fix when each platform reports a second show, a show
 * before load, an expired ad, and the reload after close.
 */
package com.elvatix.adunion.rewardvideo.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.StandInAdServer;
import com.elvatix.adunion.AdUnionTestConfig;
import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.core.data.DataManager;
import com.elvatix.adunion.core.data.PlatformData;
import com.valretix.ValretixAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AdTestSupport;

/** GDT, Mintegral and Valretix reward videos. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Each callback appends a fixed string, and failures are prefixed with failed:, so event order
     * can be asserted exactly.
     */
    private final VideoAdListener listener = new VideoAdListener() {
        @Override
        public void onVideoAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onVideoAdFailed(String msg) {
            events.add("failed:" + msg);
        }

        @Override
        public void onVideoAdShow() {
            events.add("show");
        }

        @Override
        public void onVideoAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onVideoAdClosed() {
            events.add("closed");
        }

        @Override
        public void onVideoAdComplete() {
            events.add("complete");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Two shows in a row check how each platform refuses a second show of the same loaded ad.
     */
    private void preloadShowTwiceAndClose(RewardVideoAdBase ad, PlatformData data) {
        ad.preloadVideoAd(activity, data, listener);
        AdTestSupport.await("loaded", () -> events.contains("loaded"));
        ad.show(activity, data);
        ad.show(activity, data);
        // lastIndexOf greater than 0 means a loaded event after the first one, that is, the reload
        // that follows close.
        AdTestSupport.await("closed and reloaded", () -> events.lastIndexOf("loaded") > 0);
    }

    @Test
    public void gdtShowsOnceThenReloads() {
        preloadShowTwiceAndClose(new GdtRewardVideoAd(), AdUnionTestConfig.load("app1", "gdt", "video"));

        // For GDT the second show fails at once, before any event from the first show arrives.
        assertEquals(Arrays.asList("loaded", "failed:AD can only be displayed once!",
                "show", "complete", "closed", "loaded"), events);
    }

    @Test
    public void gdtShowFailsBeforeLoadAndAfterExpiry() {
        PlatformData data = AdUnionTestConfig.load("app1", "gdt", "video");
        GdtRewardVideoAd ad = new GdtRewardVideoAd();
        ad.preloadVideoAd(activity, data, listener);
        // This show runs before the load completes, so it fails as not ready.
        ad.show(activity, data);
        AdTestSupport.await("loaded", () -> events.contains("loaded"));

        // The main looper is advanced 31 minutes so that the loaded ad counts as expired on the
        // next show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        ad.show(activity, data);
        // Three events in total: not ready, loaded, then the expiry failure.
        AdTestSupport.await("expiry", () -> events.size() == 3);

        assertEquals(Arrays.asList("failed:AD not ready now!", "loaded", "failed:AD has expired"), events);
    }

    @Test
    public void mintegralShowsCompletesAndReloads() {
        preloadShowTwiceAndClose(new MintegralRewardVideoAd(), AdUnionTestConfig.load("app1", "mintegral", "video"));

        // Unlike GDT, Mintegral reports the second show's failure only after the first show has
        // closed.
        assertEquals(Arrays.asList("loaded", "show", "complete", "closed", "failed:video not loaded", "loaded"),
                events);
    }

    @Test
    public void valretixLoadsThroughVideoConfigAndAliyunThenPlaysToTheEnd() {
        PlatformData data = AdUnionTestConfig.load("app1", "valretix", "video");
        ValretixRewardVideoAd ad = new ValretixRewardVideoAd();
        ad.preloadVideoAd(activity, data, listener);
        AdTestSupport.await("loaded", () -> events.contains("loaded"));

        // The splash block has no video platform, so nothing is ready there.
        ad.show(activity, DataManager.getPlatformData("valretix", "splash"));
        ad.show(activity, data);
        AdTestSupport.await("closed and reloaded", () -> events.lastIndexOf("loaded") > 0);

        // The show on the wrong block fails right after load, before any event from the real show.
        assertEquals(Arrays.asList("loaded", "failed:AD not ready now!", "show", "complete", "closed", "loaded"),
                events);
    }
}
