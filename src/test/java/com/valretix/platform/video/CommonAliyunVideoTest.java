/*
 * Robolectric tests of CommonAliyunVideo's preload and show flow, run against the local
 * StandInAdServer that AdTestSupport starts and sets as the JVM's HTTP proxy. Every listener
 * callback is saved as a short string in the shared events list, so one assertEquals checks both
 * which callbacks came and their order. AdTestSupport.await idles the main looper so that
 * callbacks posted there run before status codes are read.
 */
package com.valretix.platform.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import adserver.StandInAdServer;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.listener.VideoAdListener;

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
public class CommonAliyunVideoTest {
    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private CommonAliyunVideo video;

    @Before
    public void setUp() throws Exception {
        // Runs first so that the proxy properties point at this server before any request is made.
        server = AdTestSupport.startServer();
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        video = new CommonAliyunVideo("1.0", "nga-app", "nga-key", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void preloadGetsReadyAndPlayEndsRewarded() {
        video.preload(activity, "nga-key", "nga-pos", "b1", recorder());
        // Any first event ends the wait, so a load failure shows up in the later asserts rather
        // than as a timeout.
        AdTestSupport.await("loaded", () -> !events.isEmpty());
        assertEquals(2, video.getStatusCode());

        video.show(activity, "nga-key", "b1");
        AdTestSupport.await("finished", () -> events.size() == 3);
        assertEquals(3, video.getStatusCode());
        // "loaded:" with nothing after it means onAdLoaded got an empty id, unlike the show
        // callbacks, which carry b1.
        assertEquals(Arrays.asList("loaded:", "started:b1:Aliyun-common", "finished:b1:true"), events);
    }

    @Test
    public void emptyBlockIdOrAppKeyIsAConfigError() {
        // No await follows, so both config failures must be reported during the preload calls
        // themselves.
        video.preload(activity, "nga-key", "", "b1", recorder());
        video.preload(activity, "", "nga-pos", "b1", recorder());
        assertEquals(4, video.getStatusCode());
        assertEquals(Arrays.asList("loadFailed:CONFIG_ERROR:Parameter blockId is empty",
                "loadFailed:CONFIG_ERROR:Parameter appKey is empty"), events);
    }

    /**
     * Each callback appends its name and arguments joined by colons, e.g. onVideoFinished("b1",
     * true) adds finished:b1:true.
     */
    private VideoAdListener recorder() {
        return new VideoAdListener() {
            @Override
            public void onAdLoaded(String id) {
                events.add("loaded:" + id);
            }

            @Override
            public void onAdLoadFailed(String id, ValretixAdsError error, String msg) {
                events.add("loadFailed:" + error + ":" + msg);
            }

            @Override
            public void onVideoStarted(String id, String platformName) {
                events.add("started:" + id + ":" + platformName);
            }

            @Override
            public void onVideoClicked(String id) {
                events.add("clicked:" + id);
            }

            @Override
            public void onVideoFinished(String id, boolean rewarded) {
                events.add("finished:" + id + ":" + rewarded);
            }

            @Override
            public void onVideoShowFailed(String id, ValretixAdsError error, String msg) {
                events.add("showFailed:" + error + ":" + msg);
            }
        };
    }
}
