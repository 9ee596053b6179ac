/* Stand-in for the NGA SDK's NGASDK: init with an app id and loading of video ads. */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void init(Activity activity, final Map<String, Object> params, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object appId = params.get("appId");
                if (appId == null || TextUtils.isEmpty(appId.toString())) {
                    callback.fail(new IllegalArgumentException("appId is empty"));
                    return;
                }
                callback.success();
            }
        });
    }

    /**
     * Fills every non-empty posId at once with no network request, unlike the NGA SDK, which
     * fetches ads from its servers.
     */
    public void loadAd(final NGAVideoProperties properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NGAVideoListener listener = properties.getListener();
                if (TextUtils.isEmpty(properties.getPosId())) {
                    listener.onErrorAd(1, "no ad: empty posId");
                    return;
                }
                listener.onRequestAd();
                listener.onReadyAd(new NGAVideoController(listener));
            }
        });
    }
}
