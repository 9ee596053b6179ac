/*
 * Fetches ad configs from the config server. getConfig builds the query URL, posts onRequestStart,
 * and fetches on a new thread. A failed fetch gives CONFIG_ERROR, and a body that is not a JSON
 * object gives CONFIG_DATA_ERROR. Otherwise the body is stored in PrefUtil under the type's key, a
 * map is built and onRequestSuccess is posted. For sspType 2 the JSON is split by
 * parseMediationConfig; other types are wrapped under "AdData". Every listener call goes through
 * mainHandler, so start is queued ahead of the result.
 */
package com.valretix.adutil.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.Logger;
import com.valretix.common.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the ADX (ssp 1) and aggregation (ssp 2) configs in the background, keeps the last good
 * one of the cached types, and tells the listener on the main thread.
 */
public class ConfigRequestManager {

    private static final String TAG = "ValretixAds_ConfigRequestManager";
    /**
     * Base address; getConfig appends the query parameters.
     */
    private static final String CONFIG_URL = "http://config.example/valretix/config";
    /**
     * Created lazily; getInstance is synchronized, so threads share one instance.
     */
    private static ConfigRequestManager instance;
    /**
     * Every listener callback goes through this main-looper handler, which runs them in posting
     * order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConfigRequestManager() {
    }

    public static synchronized ConfigRequestManager getInstance() {
        if (instance == null) {
            instance = new ConfigRequestManager();
        }
        return instance;
    }

    public void getConfig(final int sspType, final int adType, String appKey, final String blockId,
            String version, final ConfigRequestListener listener) {
        // The Uri builder encodes each query value, so block ids and keys with special characters
        // stay intact.
        final String url = Uri.parse(CONFIG_URL).buildUpon()
                .appendQueryParameter("sspType", String.valueOf(sspType))
                .appendQueryParameter("adType", String.valueOf(adType))
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("blockId", blockId)
                .appendQueryParameter("version", version)
                .build().toString();
        // Posted before the thread starts, so onRequestStart always runs before success or
        // failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // A non-2xx status also arrives here, because fetch throws for it.
                    body = fetch(url);
                } catch (Exception e) {
                    Logger.w(TAG, "config request failed: " + e.getMessage());
                    postFailed(listener, adType, ValretixAdsError.CONFIG_ERROR);
                    return;
                }
                JSONObject json;
                try {
                    // The top level must be a JSON object; an array or plain text gives
                    // CONFIG_DATA_ERROR.
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    Logger.w(TAG, "config is not JSON: " + e.getMessage());
                    postFailed(listener, adType, ValretixAdsError.CONFIG_DATA_ERROR);
                    return;
                }
                // The cache is written only after the body parses, so a bad response never
                // replaces a cached one.
                String cacheKey = getCacheKey(sspType, adType, blockId);
                if (cacheKey != null) {
                    PrefUtil.putString(cacheKey, body);
                }
                final Map<String, Object> configMap;
                // Only sspType 2 is split into parts; any other value passes the raw JSONObject
                // under "AdData".
                if (sspType == 2) {
                    configMap = parseMediationConfig(json);
                } else {
                    configMap = new HashMap<>();
                    configMap.put("AdData", json);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestSuccess(adType, configMap);
                    }
                });
            }
        }).start();
    }

    /**
     * The preference key AdxConfigManager reads the cached config of the type from; null for types
     * that are not cached.
     */
    private static String getCacheKey(int sspType, int adType, String blockId) {
        // For example, sspType 2 with adType 1 gives "video_data", while sspType 1 with adType 5
        // and block b1 gives "dsp_native_datab1". Only ADX native configs are keyed per block, and
        // any other adType is not cached.
        switch (adType) {
            case 1:
                return sspType == 2 ? "video_data" : "dsp_video_data";
            case 2:
                return sspType == 2 ? "interstitial_data" : "dsp_interstitial_data";
            case 5:
                return sspType == 2 ? "native_data" : "dsp_native_data" + blockId;
            default:
                return null;
        }
    }

    /**
     * Splits an aggregation config into its parts; a missing part is left out of the map.
     */
    public static Map<String, Object> parseMediationConfig(JSONObject json) {
        // Each key appears in the map only when the JSON has that part.
        Map<String, Object> configMap = new HashMap<>();
        JSONObject global = json.optJSONObject("globalConfig");
        if (global != null) {
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.decode(global);
            configMap.put("globalConfig", globalConfig);
        }
        JSONArray array = json.optJSONArray("appBlockIdList");
        if (array != null) {
            List<AppBlockInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                AppBlockInfo info = new AppBlockInfo();
                // Each array entry yields one element, in array order, even when the entry is not
                // an object, since optJSONObject then gives null.
                info.decode(array.optJSONObject(i));
                list.add(info);
            }
            configMap.put("appBlockIdList", list);
        }
        array = json.optJSONArray("thirdPartyAppInfo");
        if (array != null) {
            List<ThirdPartyAppInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ThirdPartyAppInfo info = new ThirdPartyAppInfo();
                info.decode(array.optJSONObject(i));
                list.add(info);
            }
            configMap.put("thirdPartyAppInfo", list);
        }
        array = json.optJSONArray("thirdBlockList");
        if (array != null) {
            List<ThirdPartyBlockInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ThirdPartyBlockInfo info = new ThirdPartyBlockInfo();
                info.decode(array.optJSONObject(i));
                list.add(info);
            }
            configMap.put("thirdBlockList", list);
        }
        // Only the presence of serverInfo is checked; the stored value is a new ServerInfo.
        if (json.optJSONObject("serverInfo") != null) {
            configMap.put("serverInfo", new ServerInfo());
        }
        return configMap;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Integer division accepts 200 to 299; for example, 404 throws "HTTP 404".
            if (code / 100 != 2) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The stream is closed only after a full read; the connection is still disconnected in
            // finally.
            in.close();
            // Decodes the whole body at once as UTF-8.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Hands the failure to the listener on the main thread, along with the ad type it was for.
     */
    private void postFailed(final ConfigRequestListener listener, final int adType,
            final ValretixAdsError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(adType, error);
            }
        });
    }
}
