/* Stand-in for the NGA SDK's NGAVideoController: plays one loaded video ad. */
package cn.sirius.nga.properties;

import android.os.Handler;
import android.os.Looper;

public class NGAVideoController implements NGAdController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NGAVideoListener listener;
    private boolean cached = true;

    public NGAVideoController(NGAVideoListener listener) {
        this.listener = listener;
    }

    public boolean hasCacheAd() {
        return cached;
    }

    /**
     * Fires show, completion and close together without playing a video, unlike the SDK.
     */
    public void showAd() {
        cached = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShowAd();
                listener.onCompletedAd();
                listener.onCloseAd();
            }
        });
    }

    public void destroyAd() {
        cached = false;
    }
}
