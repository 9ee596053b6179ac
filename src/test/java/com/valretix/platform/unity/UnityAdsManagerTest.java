/*
 * Checks UnityAdsManager's singleton. A show before any load reports an error through the show
 * listener, and a load reports loaded. A show then reports show and complete, and a new load after
 * that show reports loaded again. The load and show listeners write into one list, which is
 * cleared between phases.
 */
package com.valretix.platform.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsManagerTest {
    private final List<String> events = new ArrayList<>();

    private final UnityAdsManager.LoadListener loadListener = new UnityAdsManager.LoadListener() {
        @Override
        public void onVideoLoad() {
            events.add("loaded");
        }

        @Override
        public void onError(String errorMsg) {
            events.add("load error " + errorMsg);
        }
    };

    private final UnityAdsManager.ShowListener showListener = new UnityAdsManager.ShowListener() {
        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onClicked() {
            events.add("click");
        }

        @Override
        public void onSkip() {
            events.add("skip");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onError(String errorMsg) {
            events.add("show error " + errorMsg);
        }
    };

    @Test
    public void loadsShowsAndRefusesToShowBeforeReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityAdsManager manager = UnityAdsManager.getInstance();

        // Nothing is loaded yet, so show fails with the not-ready message inside the call, and no
        // wait is needed.
        manager.show(activity, showListener);
        assertEquals("[show error not ready but call show]", events.toString());

        // Cleared so each phase's assertion sees only its own events.
        events.clear();
        manager.loadAd(activity, "game1", loadListener);
        AdTestSupport.await("loaded", () -> events.contains("loaded"));
        manager.show(activity, showListener);
        AdTestSupport.await("complete", () -> events.contains("complete"));
        // No click or skip is reported: the show runs straight to completion.
        assertEquals("[loaded, show, complete]", events.toString());

        // the placement fills again after the show, so the next load is told as well
        events.clear();
        manager.loadAd(activity, "game1", loadListener);
        AdTestSupport.await("loaded again", () -> events.contains("loaded"));
    }
}
