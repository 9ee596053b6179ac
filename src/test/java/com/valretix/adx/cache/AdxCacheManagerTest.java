package com.valretix.adx.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.DownloadCallback;
import com.valretix.adutil.parser.AdData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdxCacheManagerTest {

    private static final String FILES = "http://config.example/files/";
    private StandInAdServer server;
    /**
     * JUnit builds a new instance for each test, so the list starts empty. Only completion and
     * failure calls are recorded here.
     */
    private final List<String> events = new ArrayList<>();

    private final DownloadCallback listener = new DownloadCallback() {
        @Override
        public void onDownloadStarted() {
        }

        @Override
        public void onDownloadProcess(double percent, long finished) {
        }

        @Override
        public void onDownloadCompleted() {
            events.add("completed");
        }

        @Override
        public void onDownloadFailed(String errorMsg) {
            events.add("failed: " + errorMsg);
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

    /**
     * Builds an AdInfo through its own decode method from JSON written with unquoted keys and
     * single quotes, which org.json's parser accepts.
     */
    private static AdData.AdInfo adInfo(String json) throws Exception {
        AdData.AdInfo adInfo = new AdData.AdInfo();
        adInfo.decode(new JSONObject(json));
        return adInfo;
    }

    @Test
    public void videoAdCompletesOnceVideoAndZippedHtmlAreOnDisk() throws Exception {
        // pAdType 1 carries both a videoUrl and a zipped htmlUrl, and completion must wait until
        // both files are written.
        AdxCacheManager.getInstance().startDownload(RuntimeEnvironment.getApplication(), adInfo(
                "{pAdType:1,pBlockId:'cfg-v1',extraInfo:{videoUrl:'" + FILES + "cfg-video.mp4',"
                        + "htmlUrl:'" + FILES + "cfg-page.zip'}}"), listener);
        AdTestSupport.await("video ad", () -> !events.isEmpty());

        assertEquals("completed", events.get(0));
        // The served video is 2000 bytes, so a file of exactly that length shows the download was
        // not cut short.
        assertEquals(2000, new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH + "cfg-video.mp4").length());
        assertTrue(new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + "cfg-page.zip").exists());
    }

    @Test
    public void interstitialImageOfTheWrongShapeFailsOnceOnDisk() throws Exception {
        // pAdType 2 with a single image URL. Per the comment below, cfg-wide.png is a 200x100
        // image.
        String ad = "{pAdType:2,pBlockId:'cfg-i2',extraInfo:{imgUrls:['" + FILES + "cfg-wide.png']}}";
        // A fresh download is not checked.
        AdxCacheManager.getInstance().startDownload(RuntimeEnvironment.getApplication(), adInfo(ad), listener);
        AdTestSupport.await("first download", () -> !events.isEmpty());
        assertEquals("[completed]", events.toString());

        // The 200x100 image now on disk is too wide for the portrait screen.
        AdxCacheManager.getInstance().startDownload(RuntimeEnvironment.getApplication(), adInfo(ad), listener);
        // Waits for the second callback before events.get(1) is read.
        AdTestSupport.await("second download", () -> events.size() == 2);
        // The failure message is the literal string onDownloadFailed, not a description of the
        // image's shape.
        assertEquals("failed: onDownloadFailed", events.get(1));
    }

    @Test
    public void finishedDownloadLetsGoOfItsListener() throws Exception {
        WeakReference<DownloadCallback> held = startInterstitialAndWait();
        // Up to 50 rounds of GC with a 10 ms pause each, about half a second at most, stopping as
        // soon as the reference clears.
        for (int i = 0; i < 50 && held.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }

        assertTrue("the manager still holds the listener", held.get() == null);
    }

    /**
     * Kept in its own method so that no local variable of the test keeps the proxy strongly
     * reachable once the method returns.
     */
    private WeakReference<DownloadCallback> startInterstitialAndWait() throws Exception {
        // Records the name of each call that reaches it.
        DownloadCallback own = (DownloadCallback) Proxy.newProxyInstance(DownloadCallback.class.getClassLoader(),
                new Class<?>[] {DownloadCallback.class}, (proxy, method, args) -> events.add(method.getName()));
        // Uses a block id distinct from the other interstitial test's cfg-i2.
        AdxCacheManager.getInstance().startDownload(RuntimeEnvironment.getApplication(),
                adInfo("{pAdType:2,pBlockId:'cfg-i3',extraInfo:{imgUrls:['" + FILES + "cfg-wide.png']}}"), own);
        AdTestSupport.await("interstitial", () -> !events.isEmpty());
        return new WeakReference<>(own);
    }

    @Test
    public void nativeAdCompletesOnceAllImagesAndTheIconAreThere() throws Exception {
        // pAdType 5 puts the icon under basicInfo and two images under extraInfo. All three files
        // must be written under the native root before completion.
        AdxCacheManager.getInstance().startDownload(RuntimeEnvironment.getApplication(), adInfo(
                "{pAdType:5,pBlockId:'cfg-n2',basicInfo:{iconUrl:'" + FILES + "cfg-n-icon.png'},"
                        + "extraInfo:{imgUrls:['" + FILES + "cfg-n-a.png','" + FILES + "cfg-n-b.png']}}"),
                listener);
        AdTestSupport.await("native ad", () -> !events.isEmpty());

        assertEquals("completed", events.get(0));
        // Each file name is passed as the assertion message, so a failure shows which file is
        // missing.
        for (String name : new String[] {"cfg-n-a.png", "cfg-n-b.png", "cfg-n-icon.png"}) {
            assertTrue(name, new File(ValretixAdsConfig.AD_NATIVE_ROOT_PATH + name).exists());
        }
    }
}
