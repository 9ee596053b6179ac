package com.elvatix.adunion.rewardvideo.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import adserver.StandInAdServer;
import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.core.data.PlatformData;
import com.valretix.ValretixAds;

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

@RunWith(RobolectricTestRunner.class)
public class ValretixRewardVideoAdTest {
    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsThroughVideoConfigAndAliyunThenPlaysToTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValretixRewardVideoAd ad = new ValretixRewardVideoAd();
        ad.preloadVideoAd(activity, position("b1"), recorder());
        AdTestSupport.await("loaded", () -> events.contains("loaded"));

        // Nothing is ready for another position.
        events.clear();
        ad.show(activity, position("b9"));
        AdTestSupport.await("failure", () -> !events.isEmpty());
        assertEquals(Arrays.asList("failed:AD not ready now!"), events);

        // The finished platform is preloaded again.
        events.clear();
        ad.show(activity, position("b1"));
        AdTestSupport.await("reloaded", () -> events.contains("loaded"));
        assertEquals(Arrays.asList("show", "complete", "closed", "loaded"), events);
    }

    private static PlatformData position(String positionId) {
        PlatformData data = new PlatformData();
        data.positionId = positionId;
        return data;
    }

    private VideoAdListener recorder() {
        return new VideoAdListener() {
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
    }
}
