/*
 * Tests DataManager.initConfig against a server started for each test. A known app's config yields
 * PlatformData looked up by platform and ad type. Each kind of failure reports its own message,
 * and the last good config stays in place. init returns the first callback result once one
 * arrives.
 */
package com.elvatix.adunion.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;
import com.elvatix.adunion.callback.InitListener;
import com.elvatix.adunion.core.SdkContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private StandInAdServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkContext.init(RuntimeEnvironment.getApplication());
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String init(String appId) {
        // The list is cleared so that results.get(0) gives this call's outcome rather than an
        // earlier one.
        results.clear();
        DataManager.initConfig(appId, new InitListener() {
            @Override
            public void onSucceed() {
                results.add("ok");
            }

            @Override
            public void onFailed(String message) {
                results.add("failed:" + message);
            }
        });
        AdTestSupport.await("init of " + appId, () -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void knownAppGivesPlatformData() {
        assertEquals("ok", init("app1"));

        PlatformData splash = DataManager.getPlatformData("gdt", "splash");
        assertEquals("1101", splash.appId);
        assertEquals("s1", splash.positionId);
        assertEquals("mv1", DataManager.getPlatformData("mintegral", "video").positionId);
        // The lookup returns null both for a platform the config lacks and for a known platform
        // without that ad type.
        assertNull(DataManager.getPlatformData("unknown", "splash"));
        assertNull(DataManager.getPlatformData("mintegral", "native"));
    }

    @Test
    public void failuresReportTheirMessageAndKeepTheEarlierConfig() {
        init("app1");

        assertEquals("failed:unknown app_id nosuch", init("nosuch"));
        assertEquals("failed:SDK init failed", init("broken"));
        // With the server stopped the next init fails in transport, so only the java.net exception
        // prefix is checked.
        server.stop();
        String transport = init("app1");
        assertTrue(transport, transport.startsWith("failed:java.net."));

        // The config from the first successful init still answers after all three failures.
        assertEquals("s1", DataManager.getPlatformData("gdt", "splash").positionId);
    }
}
