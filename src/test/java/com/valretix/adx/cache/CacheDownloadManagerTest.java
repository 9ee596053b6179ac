package com.valretix.adx.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.DownloadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CacheDownloadManagerTest {

    /**
     * Served from src/test/resources/server/files/cfg-range.bin, which the resume test reads to
     * compare the bytes.
     */
    private static final String URL = "http://config.example/files/cfg-range.bin";
    private StandInAdServer server;

    @Before
    public void setUp() throws Exception {
        ValretixAds.init(RuntimeEnvironment.getApplication(), "k");
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DownloadCallback recorder(final List<String> events) {
        return new DownloadCallback() {
            @Override
            public void onDownloadStarted() {
                events.add("started");
            }

            @Override
            public void onDownloadProcess(double percent, long finished) {
                // Records progress only while the list holds just "started", so only the first
                // progress call is kept, with its byte count.
                if (events.size() == 1) {
                    events.add("first progress at " + finished);
                }
            }

            @Override
            public void onDownloadCompleted() {
                events.add("completed");
            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                events.add("failed");
            }
        };
    }

    @Test
    public void secondDownloadOfAUrlInFlightStartsNothingAndHearsTheEnd() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        String path = ValretixAdsConfig.AD_NATIVE_ROOT_PATH + "cfg-dedupe.bin";
        CacheDownloadManager.getInstance().download(URL, path, recorder(first));
        // Issued while the first download is still running, so the manager joins this request to
        // that download instead of starting a second one.
        CacheDownloadManager.getInstance().download(URL, path, recorder(second));
        AdTestSupport.await("second request", () -> second.contains("completed"));

        assertEquals("completed", first.get(first.size() - 1));
        // The joining request hears no started or progress calls, only the completion.
        assertEquals("[completed]", second.toString());
        assertTrue(new File(path).exists());
    }

    @Test
    public void emptyUrlFailsOnceAndDownloadsNothing() {
        List<String> events = new ArrayList<>();
        List<String> after = new ArrayList<>();
        CacheDownloadManager.getInstance().download("", ValretixAdsConfig.AD_NATIVE_ROOT_PATH + "cfg-empty.bin",
                recorder(events));
        // A later download's completion marks the time by which a second failure would have come.
        CacheDownloadManager.getInstance().download(URL, ValretixAdsConfig.AD_NATIVE_ROOT_PATH + "cfg-after.bin",
                recorder(after));
        AdTestSupport.await("later download", () -> after.contains("completed"));

        // Exactly one entry: a single failure, and no started call.
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void resumedRangeDownloadIsWhole() throws Exception {
        byte[] whole = Files.readAllBytes(new File("src/test/resources/server/files/cfg-range.bin").toPath());
        String path = ValretixAdsConfig.AD_VIDEO_ROOT_PATH + "cfg-resumed.bin";
        // Seeds the file at path + .tmp with the first 8000 bytes, as a half-finished download
        // would leave it.
        Files.write(new File(path + ".tmp").toPath(), Arrays.copyOf(whole, 8000));
        List<String> events = new ArrayList<>();

        CacheDownloadManager.getInstance().download(URL, path, recorder(events));
        AdTestSupport.await("resumed download", () -> events.contains("completed"));

        // The first chunk lands after the 8000 bytes kept, so the server sent only the rest.
        assertTrue(events.get(1), Long.parseLong(events.get(1).substring(18)) > 8000);
        assertArrayEquals(whole, Files.readAllBytes(new File(path).toPath()));
        // Once the download completes, the .tmp file no longer exists at its old path.
        assertFalse(new File(path + ".tmp").exists());
    }
}
