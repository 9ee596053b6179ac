/*
 * Runs an app's ad flow under Robolectric against a local server started over example/data. It
 * sets up the ad union's context and config, then reads the gdt/video platform data. It preloads
 * and shows a GDT reward video, then starts the Valretix SDK and loads and shows a banner into a
 * container. Every callback goes through print, and each step passes await a condition over the
 * recorded events before the next call.
 */
package example;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elvatix.adunion.callback.InitListener;
import com.elvatix.adunion.callback.VideoAdListener;
import com.elvatix.adunion.core.SdkContext;
import com.elvatix.adunion.core.data.DataManager;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.rewardvideo.impl.GdtRewardVideoAd;
import com.valretix.ValretixAds;
import com.valretix.banner.BannerStrategy;
import com.valretix.callback.BannerLoadCallback;
import com.valretix.callback.BannerShowCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static testsupport.AdTestSupport.await;
import static testsupport.AdTestSupport.startServer;

/**
 * An app's calls, with Robolectric as the Android host and the stand-in ad server from stubs/ behind
 * http://config.example. Prints each callback it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * Events in the order their callbacks arrived; every await condition reads this list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Prints the event and also records it, so await conditions can see it.
     */
    private void print(String event) {
        System.out.println(event);
        events.add(event);
    }

    @Test
    public void run() throws Exception {
        // The server is started before any SDK call.
        startServer(new File("example/data"));
        // A real Activity is needed because both SDKs and the banner container take one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Must come before DataManager, since the union reads its context from SdkContext.
        SdkContext.init(activity);
        DataManager.initConfig("demo", new InitListener() {
            @Override public void onSucceed() { print("config: success"); }
            @Override public void onFailed(String message) { print("config: failed, " + message); }
        });
        // The config callback gives the first event, so a non-empty list means the config either
        // succeeded or failed.
        await("the config", () -> !events.isEmpty());
        // Gets the app id and position id of platform gdt for ad type video from the loaded
        // config.
        PlatformData video = DataManager.getPlatformData("gdt", "video");
        print("platform data gdt/video: appId=" + video.appId + " positionId=" + video.positionId);

        GdtRewardVideoAd videoAd = new GdtRewardVideoAd();
        videoAd.preloadVideoAd(activity, video, new VideoAdListener() {
            @Override public void onVideoAdLoaded() { print("video: loaded"); }
            @Override public void onVideoAdFailed(String msg) { print("video: failed, " + msg); }
            @Override public void onVideoAdShow() { print("video: show"); }
            @Override public void onVideoAdClicked() { print("video: clicked"); }
            @Override public void onVideoAdClosed() { print("video: closed"); }
            @Override public void onVideoAdComplete() { print("video: complete"); }
        });
        // Waits for the preload's outcome before calling show.
        await("the video", () -> events.contains("video: loaded") || events.contains("video: failed"));
        // Show is called with the same platform data that was used for the preload.
        videoAd.show(activity, video);
        await("the video's end", () -> events.contains("video: closed"));

        // Sets the app key and cache folders that the Valretix ads read, so it comes before the
        // banner load.
        ValretixAds.init(activity, "demo-key");
        FrameLayout container = new FrameLayout(activity);
        // Makes the container the activity's content, so the banner view is attached to a window.
        activity.setContentView(container);
        BannerStrategy.getInstance().load("home-banner", activity, new BannerLoadCallback() {
            @Override public void onAdLoaded(String id) { print("banner " + id + ": loaded"); }
            @Override public void onAdLoadFailed(String id, int code, String msg) { print("banner " + id + ": load failed " + code + " " + msg); }
        });
        // Any event starting with "banner" is either a load success or a load failure.
        await("the banner", () -> events.stream().anyMatch(e -> e.startsWith("banner")));
        BannerStrategy.getInstance().chooseAndShow("home-banner", container, activity, new BannerShowCallback() {
            @Override public void onAdDisplay(String id) { print("banner " + id + ": display"); }
            @Override public void onAdClicked(String id) { print("banner " + id + ": clicked"); }
            @Override public void onAdClose(String id) { print("banner " + id + ": closed"); }
            @Override public void onAdError(String id, int code, String msg) { print("banner " + id + ": error " + code + " " + msg); }
        });
        // Ends on either a display or an error event for the banner.
        await("the banner's display", () -> events.stream().anyMatch(e -> e.endsWith("display") || e.contains("error")));
    }
}
