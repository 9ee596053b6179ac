/* Stand-in for the NGA SDK's NGAVideoProperties: the request of one video ad. */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties {
    private final String posId;
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        this.posId = posId;
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    public NGAVideoListener getListener() {
        return listener;
    }

    public String getPosId() {
        return posId;
    }
}
