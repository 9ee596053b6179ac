package com.elvatix.adunion.splash.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import adserver.StandInAdServer;
import com.elvatix.adunion.AdUnionTestConfig;
import com.elvatix.adunion.callback.SplashAdListener2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class GdtSplashAdTest {
    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loadSplash(String appId) {
        new GdtSplashAd().loadSplash(activity, container, AdUnionTestConfig.load(appId, "gdt", "splash"),
                new SplashAdListener2() {
                    @Override
                    public void onSplashExposure() {
                        events.add("exposure");
                    }

                    @Override
                    public void onSplashClicked() {
                        events.add("clicked");
                    }

                    @Override
                    public void onSplashDismissed() {
                        events.add("dismissed");
                    }

                    @Override
                    public void onSplashLoadFailed(String message) {
                        events.add("failed:" + message);
                    }
                });
    }

    @Test
    public void showsInContainerThenDismissesAfterFiveSeconds() {
        loadSplash("app1");
        AdTestSupport.await("exposure", () -> events.contains("exposure"));
        assertEquals(1, container.getChildCount());

        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList("exposure", "clicked", "dismissed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void emptyPositionIdFailsToLoad() {
        loadSplash("noads");
        AdTestSupport.await("failure", () -> !events.isEmpty());

        assertEquals(Collections.singletonList("failed:no ad for position"), events);
        assertEquals(0, container.getChildCount());
    }
}
