/*
 * Tests that CheckPlugin passes reports on only once dev mode is on. Calls made after
 * ValretixAds.init but before setDevMode(true) leave no report. Later calls appear in call order
 * as pipe-separated strings.
 */
package com.valretix.adutil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ads.checker.a;
import com.valretix.platform.core.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckPluginTest {

    /**
     * A minimal Platform whose simple class name and id p1 both appear in the cache report.
     */
    static class TestPlatform implements Platform {
        @Override
        public String getId() {
            return "p1";
        }
    }

    @Test
    public void checkerIsBuiltOnceDevModeIsOnAndOnlyThenGetsReports() {
        CheckPlugin plugin = CheckPlugin.get();
        assertTrue(plugin.isJarExists());

        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        plugin.reportLog("before dev mode");
        plugin.reportConfigId("s0");
        // Nothing reported before dev mode is turned on may show up.
        assertTrue(a.reports.isEmpty());

        ValretixAdsConfig.setDevMode(true);
        plugin.reportCache(new TestPlatform(), CheckPlugin.CacheStatus.CACHE_READY);
        plugin.reportConfigError("s1", 3, 2);
        // Ad type 2 is reported as Interstitial, while 9 has no name and shows ??? instead.
        plugin.reportConfigError("s2", 1, 9);
        plugin.reportConfigId("s1");
        plugin.reportLog("hello");

        assertEquals(Arrays.asList(
                "reportCache|TestPlatform|p1|" + CheckPlugin.CacheStatus.CACHE_READY + "|",
                "reportConfigError|s1|配置加载失败[retCode=3,adType=Interstitial]",
                "reportConfigError|s2|配置加载失败[retCode=1,adType=???]",
                "reportConfigId|s1",
                "reportLog|hello"), a.reports);
    }
}
