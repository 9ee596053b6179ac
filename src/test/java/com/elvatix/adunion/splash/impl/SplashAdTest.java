/*
 * Tests the GDT and Valretix splash loaders inside a FrameLayout set as the activity's content,
 * with a server started for each test. Each success test waits for exposure and clicks the shown
 * view. It then advances the main looper five seconds and expects a dismissal with the container
 * emptied. Each failure test uses the noads app and expects one load-failed message and no view
 * added.
 */
package com.elvatix.adunion.splash.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adserver.StandInAdServer;
import com.elvatix.adunion.AdUnionTestConfig;
import com.elvatix.adunion.callback.SplashAdListener2;
import com.valretix.ValretixAds;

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
import org.robolectric.RuntimeEnvironment;

import testsupport.AdTestSupport;

/** GDT and Valretix splash ads. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * A fresh container is made for each test and set as content, so the splash view is attached
     * to a window.
     */
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each callback appends one string, so the tests can assert the exact order of events.
     */
    private final SplashAdListener2 listener = new SplashAdListener2() {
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
    };

    @Test
    public void gdtShowsInContainerThenDismissesAfterFiveSeconds() {
        new GdtSplashAd().loadSplash(activity, container, AdUnionTestConfig.load("app1", "gdt", "splash"), listener);
        AdTestSupport.await("exposure", () -> events.contains("exposure"));
        // Exactly one child means the loader added a single splash view.
        assertEquals(1, container.getChildCount());

        container.getChildAt(0).performClick();
        // This runs the main-thread tasks due within the next five seconds, which must include the
        // dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList("exposure", "clicked", "dismissed"), events);
        // Dismissal must also remove the splash view from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void gdtEmptyPositionIdFailsToLoad() {
        new GdtSplashAd().loadSplash(activity, container, AdUnionTestConfig.load("noads", "gdt", "splash"), listener);
        // The test waits for any event, then checks that the failure is the only one.
        AdTestSupport.await("failure", () -> !events.isEmpty());

        assertEquals(Collections.singletonList("failed:no ad for position"), events);
        // A failed load must leave no view in the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void valretixShowsTheBlockImageThenDismissesAfterFiveSeconds() {
        new ValretixSplashAd2().loadSplash(activity, container, AdUnionTestConfig.load("app1", "valretix", "splash"),
                listener);
        AdTestSupport.await("exposure", () -> events.contains("exposure"));
        // The Valretix splash view is expected to be an ImageView, and the cast fails the test
        // otherwise.
        ImageView image = (ImageView) container.getChildAt(0);
        // A non-null drawable shows that the block's image was loaded before exposure.
        assertNotNull(image.getDrawable());

        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("exposure", "clicked", "dismissed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void valretixBlockWithoutAdFailsToLoad() {
        new ValretixSplashAd2().loadSplash(activity, container, AdUnionTestConfig.load("noads", "valretix", "splash"),
                listener);
        AdTestSupport.await("failure", () -> !events.isEmpty());
        // The message names the block, b5 here, taken from the noads config.
        assertEquals(Arrays.asList("failed:No splash ad for b5"), events);
        assertEquals(0, container.getChildCount());
    }
}
