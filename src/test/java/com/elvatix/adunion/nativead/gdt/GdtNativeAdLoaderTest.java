/*
 * Tests GdtNativeAdLoader end to end with a real activity and a server started for each test. The
 * listener records every callback as a string in order and keeps the loaded view. The test then
 * attaches that view, clicks it and its close child, and checks the full event order. A second
 * test checks that both a missing ad and a render failure reach onNativeAdError with their
 * messages.
 */
package com.elvatix.adunion.nativead.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adserver.StandInAdServer;
import com.elvatix.adunion.AdUnionTestConfig;
import com.elvatix.adunion.callback.NativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class GdtNativeAdLoaderTest {
    private StandInAdServer server;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private View adView;

    /**
     * Both tests share this listener, and the assertions compare the recorded order exactly.
     */
    private final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onNativeAdLoaded(View view) {
            adView = view;
            events.add("loaded");
        }

        @Override
        public void onNativeAdError(String message) {
            events.add("error:" + message);
        }

        @Override
        public void onNativeAdExposure() {
            events.add("exposure");
        }

        @Override
        public void onNativeAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onNativeAdClosed() {
            events.add("closed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        // setup() drives the activity through its start-up lifecycle, so its content view exists
        // when the ad view is added.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadedViewReportsExposureClickCloseAndIsReleased() {
        GdtNativeAdLoader loader = new GdtNativeAdLoader();
        loader.preload(activity, AdUnionTestConfig.load("app1", "gdt", "native"), null, listener);
        AdTestSupport.await("loaded", () -> adView != null);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The exposure event is awaited only after the view is attached to the activity's content.
        content.addView(adView);
        AdTestSupport.await("exposure", () -> events.contains("exposure"));
        adView.performClick();
        // Closing is reached through the child tagged close, not through the ad view itself.
        adView.findViewWithTag("close").performClick();
        AdTestSupport.await("closed", () -> events.contains("closed"));
        assertEquals(Arrays.asList("loaded", "exposure", "clicked", "closed"), events);

        loader.onAdDestroy();
        // onAdDestroy must detach the ad view from its parent.
        assertNull(adView.getParent());
    }

    @Test
    public void noAdAndRenderFailureReachTheListener() {
        new GdtNativeAdLoader().preload(activity, AdUnionTestConfig.load("noads", "gdt", "native"), null, listener);
        AdTestSupport.await("no ad", () -> !events.isEmpty());
        // A width of 0 with a height of 100 still loads but then fails to render, as the expected
        // events show.
        new GdtNativeAdLoader().preload(activity, AdUnionTestConfig.load("app1", "gdt", "native"),
                new NativeAdSize(0, 100), listener);
        // Three events in total: the no-ad error, then loaded and the render error from the second
        // loader.
        AdTestSupport.await("render failure", () -> events.size() == 3);

        assertEquals(Arrays.asList("error:native ad load fail, no ad for position", "loaded",
                "error:native ad render fail"), events);
    }
}
