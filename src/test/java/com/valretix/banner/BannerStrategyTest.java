package com.valretix.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import adserver.StandInAdServer;

import com.valretix.ValretixAds;
import com.valretix.banner.config.BannerConfigProcessor;
import com.valretix.callback.BannerLoadCallback;
import com.valretix.callback.BannerShowCallback;
import com.valretix.common.utils.PrefUtil;
import com.valretix.platform.core.PlatformStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BannerStrategyTest {

    private StandInAdServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Every load and show callback in order; assertions compare the list as a whole.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Platform ids taken from show-status events with life code 13, used to tell which platform
     * was shown.
     */
    private final List<String> shownPlatforms = new ArrayList<>();

    private final BannerLoadCallback loadCallback = new BannerLoadCallback() {
        @Override
        public void onAdLoaded(String blockId) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String blockId, int errorCode, String errorMsg) {
            events.add("load failed " + errorCode);
        }
    };

    private final BannerShowCallback showCallback = new BannerShowCallback() {
        @Override
        public void onAdDisplay(String blockId) {
            events.add("display");
        }

        @Override
        public void onAdClicked(String blockId) {
            events.add("click");
        }

        @Override
        public void onAdClose(String blockId) {
            events.add("close");
        }

        @Override
        public void onAdError(String blockId, int errorCode, String errorMsg) {
            events.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        server = AdTestSupport.startServer();
        // A fully set-up activity hosts the FrameLayout that banners are added to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Subscribes to platform status so a show can be traced to its platform id; load status is
        // ignored.
        PlatformStatusListener.get().subscribe(new PlatformStatusListener.StatusSubscriber() {
            @Override
            public void receiveLoadStatus(PlatformStatusListener.StatusEvent statusEvent) {
            }

            @Override
            public void receiveShowStatus(PlatformStatusListener.StatusEvent statusEvent) {
                if (statusEvent.getLifeCode() == 13) {
                    shownPlatforms.add(statusEvent.getPlatformId());
                }
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loadAndWait(String blockId) {
        // The count is taken first, so the wait ends on the first callback this load adds, whether
        // success or failure.
        int before = events.size();
        BannerStrategy.getInstance().load(blockId, activity, loadCallback);
        AdTestSupport.await("load of " + blockId, () -> events.size() > before);
    }

    private void showAndWait(String blockId) {
        int before = events.size();
        BannerStrategy.getInstance().chooseAndShow(blockId, container, activity, showCallback);
        AdTestSupport.await("show of " + blockId, () -> events.size() > before);
    }

    @Test
    public void loadedBannerIsShownClickedAndClosed() {
        loadAndWait("bn-main");
        assertTrue(BannerStrategy.getInstance().isLoadSuccessful("bn-main"));

        showAndWait("bn-main");
        assertEquals(1, container.getChildCount());
        // Clicking the view that the show added triggers the click callback.
        container.getChildAt(0).performClick();
        AdTestSupport.await("click", () -> events.contains("click"));
        // The close control is found by its tag, "close", not by its position.
        container.findViewWithTag("close").performClick();
        AdTestSupport.await("close", () -> events.contains("close"));

        assertEquals("[loaded, display, click, close]", events.toString());
        // Closing removes the banner, and the block no longer counts as loaded, so another show
        // needs a fresh load.
        assertEquals(0, container.getChildCount());
        assertFalse(BannerStrategy.getInstance().isLoadSuccessful("bn-main"));
    }

    // The block has a prior and a normal platform, both loaded: the prior one is shown.
    @Test
    public void priorPlatformWinsOverNormalOne() {
        loadAndWait("bn-prior");
        showAndWait("bn-prior");

        assertEquals("[loaded, display]", events.toString());
        // Only one platform was shown, and it is the prior one.
        assertEquals("[bn-gdt-app_bn-p1]", shownPlatforms.toString());
    }

    @Test
    public void unknownBlockAndFailingPlatformsReportLoadErrors() {
        loadAndWait("bn-unknown");
        loadAndWait("bn-fail");
        AdTestSupport.await("any further callback", () -> true);

        // 4001 comes from the unknown block and 1001 from the block whose platforms fail, in call
        // order.
        assertEquals("[load failed 4001, load failed 1001]", events.toString());
        assertFalse(BannerStrategy.getInstance().isLoadSuccessful("bn-fail"));
    }

    @Test
    public void blockShowLimitStopsTheNextShow() {
        loadAndWait("bn-limit");
        showAndWait("bn-limit");
        // No wait here: the limit error is already in events when the assertion reads it, so it
        // arrives within the call.
        BannerStrategy.getInstance().chooseAndShow("bn-limit", container, activity, showCallback);

        // The single show reaches the block's limit, so the second show gets 5003 instead of a
        // display.
        assertEquals("[loaded, display, error 5003]", events.toString());
    }

    // A processor that has fetched nothing yet reads the container that the load filled.
    @Test
    public void freshConfigProcessorFetchesTheContainerToCheckTheLimit() {
        loadAndWait("bn-main");

        // A new BannerConfigProcessor has no config of its own, so isOverLimit reads the container
        // the load filled. Nothing has been shown yet, so the block is not over its limit.
        assertFalse(new BannerConfigProcessor().isOverLimit("bn-main"));
    }

    @Test
    public void platformShowNumberKeepsItFromShowingAgainThatDay() {
        loadAndWait("bn-daily");
        showAndWait("bn-daily");
        container.findViewWithTag("close").performClick();
        AdTestSupport.await("close", () -> events.contains("close"));

        // Unbound by the close, the platform loads again but stays over its daily number.
        loadAndWait("bn-daily");
        // The reload reports loaded, but the platform is over its daily count, so the block does
        // not count as ready.
        assertFalse(BannerStrategy.getInstance().isLoadSuccessful("bn-daily"));
        showAndWait("bn-daily");

        // The show finds no platform under its count and fails with 1001.
        assertEquals("[loaded, display, close, loaded, error 1001]", events.toString());
        // A report with eventType 1706 for this block is sent to the server.
        AdTestSupport.await("over-limit report", () -> server.getReports().contains("eventType=1706&blockId=bn-daily"));

        // A show stamped on the last day of last year was on an earlier day: the count starts again.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // Stamps the platform's day key as year * 10000 + Calendar month * 100 + day. Months are
        // zero-based, so December is 11, and any day of last year sorts before today.
        PrefUtil.putInt("bn-gdt-app_bn-p4TimeKey", lastYear * 10000 + Calendar.DECEMBER * 100 + 31);
        // With the stamp on an earlier day the daily count no longer applies, so the same loaded
        // platform counts as ready again.
        assertTrue(BannerStrategy.getInstance().isLoadSuccessful("bn-daily"));
    }
}
