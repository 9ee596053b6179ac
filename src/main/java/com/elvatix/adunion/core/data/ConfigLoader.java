package com.elvatix.adunion.core.data;

import com.elvatix.adunion.callback.InitListener;
import com.elvatix.adunion.core.SdkContext;
import com.elvatix.library.network.RequestManager;
import com.elvatix.library.network.ResponseListener;
import com.elvatix.library.network.volley.VolleyError;

class ConfigLoader {

    /**
     * 初始化
     */
    public static void initConfig(String appId, final InitListener listener) {
        // appId and the package name go into the query string as they are, with no escaping.
        String url = String.format("http://config.example/service/sdk/config/home?app_id=%s&pkg=%s", appId, SdkContext.getPackageName());
        RequestManager.getInstance().stringGet(url, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    org.json.JSONObject ret = new org.json.JSONObject(response);
                    // optInt gives 0 when "code" is missing, so a response without it takes the
                    // failure branch.
                    int code = ret.optInt("code");
                    // optString gives "" when "message" is missing, so onFailed can receive an
                    // empty string.
                    String message = ret.optString("message");
                    // optJSONObject gives null when "data" is absent or is not an object; that
                    // null is passed on to saveConfig.
                    org.json.JSONObject dataObject = ret.optJSONObject("data");
                    // Only 10000 counts as success. Any other code reports the server's message
                    // and does not touch ConfigStore.
                    if (code == 10000) {
                        ConfigStore.saveConfig(dataObject);
                        // The listener may be null on every path; the request still runs and a
                        // successful config is still saved.
                        if (listener != null) {
                            listener.onSucceed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(message);
                        }
                    }
                } catch (org.json.JSONException e) {
                    if (listener != null) {
                        listener.onFailed("SDK init failed");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    // Transport errors pass on the VolleyError message, which may not match the
                    // server's message format.
                    listener.onFailed(error.getMessage());
                }
            }

        });
    }

}
