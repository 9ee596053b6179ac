package com.valretix.adx.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.DisplayMetrics;

import adserver.StandInAdServer;

import com.valretix.ValretixAds;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.core.CoreInitCallback;
import com.valretix.core.config.ConfigProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdxConfigManagerTest {

    private StandInAdServer server;
    /**
     * Holds "complete", error codes and the block ids passed to syncConfig's listener, in arrival
     * order.
     */
    private final List<String> results = new ArrayList<>();

    private final CoreInitCallback callback = new CoreInitCallback() {
        @Override
        public void onComplete(Object... objects) {
            results.add("complete");
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            results.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aggregationConfigFillsTheProcessorOfItsType() {
        // Requests the aggregation config of ad type 2; afterwards the processor is fetched with
        // an empty block id.
        AdxConfigManager.getInstance().syncAggregationConfig(2, "1", callback);
        AdTestSupport.await("aggregation config", () -> !results.isEmpty());

        assertEquals("[complete]", results.toString());
        ConfigProcessor processor = AdxConfigManager.getInstance().getConfigProcessor(2, "");
        assertEquals("cfg-gdt-key", processor.getThirdPartyAppInfo().get("GDT").getThirdPartyAppkey());
        assertEquals("5", processor.getAppBlockInfo().get("cfg-i1").getShowLimit());
        ThirdPartyBlockInfo block = processor.getThirdPartyBlockInfos().get("cfg-i1");
        assertEquals("cfg-gdt-p1", block.getPrioritConfig().get(0).getThirdPartyBlockId());
        // Compared with zero tolerance, since 0.5 is exact in binary.
        assertEquals(0.5, block.getConfigs().get(0).getRate(), 0);
        assertEquals(30, processor.getGlobalConfig().getInterval());
        // The sync also sends a report with eventType 01, sspType 2 and adType 2. It may arrive
        // after the callback, so it is awaited separately.
        AdTestSupport.await("config request report",
                () -> server.getReports().contains("eventType=01&sspType=2&adType=2"));
    }

    @Test
    public void incompleteAggregationConfigCallsBackAnError() {
        // Ad type 5's aggregation config is incomplete, so the callback gets -1 and no global
        // config is stored.
        AdxConfigManager.getInstance().syncAggregationConfig(5, "1", callback);
        AdTestSupport.await("aggregation config", () -> !results.isEmpty());

        assertEquals("[error -1]", results.toString());
        assertNull(AdxConfigManager.getInstance().getConfigProcessor(5, "").getGlobalConfig());

        // Through syncConfig, the sync listener still hears that the block is done.
        AdxConfigManager.getInstance().syncConfig(2, 5, "k", "cfg-n9", "1", results::add);
        AdTestSupport.await("aggregation config through syncConfig", () -> results.size() == 2);
        assertEquals("cfg-n9", results.get(1));
    }

    @Test
    public void adxConfigPutsTheBlocksAdsWithMacrosReplacedIntoItsProcessor() {
        // Block cfg-i1 of ad type 2; the listener receives the block id once the config is in the
        // processor.
        AdxConfigManager.getInstance().syncConfig(1, 2, "k", "cfg-i1", "1", results::add);
        AdTestSupport.await("ADX config", () -> !results.isEmpty());

        assertEquals("[cfg-i1]", results.toString());
        AdData.AdInfo adInfo = AdxConfigManager.getInstance().getConfigProcessor(2, "cfg-i1")
                .getAdData().getAdInfos().get(0);
        Application app = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The macro in the icon URL is replaced by the app's package name.
        assertEquals("http://config.example/files/cfg-n-icon.png?pkg=" + app.getPackageName(),
                adInfo.getBasicInfo().getIconUrl());
        // The image URL's width and height come from the screen's pixel sizes in DisplayMetrics.
        assertEquals("http://config.example/files/cfg-wide.png?w=" + metrics.widthPixels
                + "&h=" + metrics.heightPixels, adInfo.getExtraInfo().getImgUrls().get(0));
    }

    @Test
    public void withTheServerStoppedTheCachedConfigIsServed() {
        AdxConfigManager manager = AdxConfigManager.getInstance();
        manager.syncConfig(1, 5, "k", "cfg-n1", "1", results::add);
        AdTestSupport.await("ADX config", () -> !results.isEmpty());
        // Clears the fetched ads, so any AdData present after the next sync can only have come
        // from the cache.
        manager.getConfigProcessor(5, "cfg-n1").setAdData(null);
        // Stopped here so the second sync cannot reach the server; tearDown calls stop again
        // afterwards.
        server.stop();

        manager.syncConfig(1, 5, "k", "cfg-n1", "1", results::add);
        AdTestSupport.await("cached ADX config", () -> results.size() == 2);

        AdData adData = manager.getConfigProcessor(5, "cfg-n1").getAdData();
        assertNotNull(adData);
        // The cached copy still holds both images and the icon URL from the first fetch.
        assertEquals(2, adData.getAdInfos().get(0).getExtraInfo().getImgUrls().size());
        assertTrue(adData.getAdInfos().get(0).getBasicInfo().getIconUrl().endsWith("cfg-n-icon.png"));
    }
}
