package com.valretix.adutil.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.valretix.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the default resource loader class.</br>
 * default this will try to grab all file from the assets folder.</br>
 */
public class ResourceLoader {

    private final static String TAG = "ValretixAds_ResourceLoader";
    private static volatile ResourceLoader instance;
    /**
     * Built once at class load; it is the DES key used only in loadConfig.
     */
    private static StringBuilder keyBuilder = new StringBuilder();

    static {
        keyBuilder.append("p");
        keyBuilder.append("xl");
        keyBuilder.delete(1, 2);
        keyBuilder.append("ac");
        keyBuilder.append("eh");
        keyBuilder.append("o");
        keyBuilder.append("ld");
        keyBuilder.append((int) Math.pow(2, 3) + 12);
        keyBuilder.append((int) Math.log(1));
        keyBuilder.append((int) Math.sqrt(81));
        keyBuilder.append("110");
    }

    private final static byte[] LOCK = new byte[0];
    /**
     * Filled only in the constructor and read-only afterwards, which is why a plain HashMap is
     * used.
     */
    private HashMap<String, String> channelConfig = new HashMap<>();
    private ConcurrentHashMap<String, String> fileCache = new ConcurrentHashMap<>();

    private Context context;

    private ResourceLoader(Context context) {
        this.context = context;
        loadConfig();
    }

    private void loadConfig() {
        AssetManager manager = context.getAssets();
        String infoString;
        try {
            // Opened only to test whether ids_config.txt exists; skynet_config.txt is the
            // fallback.
            manager.open("ids_config.txt").close();
            infoString = readFile("ids_config.txt");
        } catch (IOException e) {
            Logger.d(TAG, "Failed to find the inner channel config file.");
            Logger.w(TAG, "load skynet_config");
            infoString = readFile("skynet_config.txt");
        }
        // A missing or unreadable file gives "", which leaves the channel config empty.
        if (!infoString.equals("")) {
            try {
                // Encrypted format: a JSON array of Base64 DES chunks. The chunks are joined in
                // order, then URL-decoded into one JSON object.
                JSONArray jsonArray = new JSONArray(infoString);
                StringBuilder builder = new StringBuilder();
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    String content = jsonArray.getString(i);
                    builder.append(Des.decode(keyBuilder.toString(), content));
                }
                String splicingString = URLDecoder.decode(builder.toString(), "UTF-8");
                JSONObject object = new JSONObject(splicingString);
                Iterator<?> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    channelConfig.put(key, object.getString(key));
                }
            } catch (Exception e) {
                // Any failure of the encrypted path falls back to reading the same text as a plain
                // JSON object.
                try {
                    JSONObject object = new JSONObject(infoString);
                    Iterator<?> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        channelConfig.put(key, object.getString(key));
                    }
                } catch (JSONException innerException) {
                    innerException.printStackTrace();
                    Logger.w(TAG, "Failed to parse the inner channel config file.");
                }
            }
        }
    }

    /**
     * Only the first caller's context is kept, and as the application context. Contexts passed in
     * later calls are ignored.
     */
    public static ResourceLoader getDefault(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ResourceLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getConfig(String id) {
        // A missing id gives "", never null.
        String adUnitId = channelConfig.get(id);
        return adUnitId == null ? "" : adUnitId;
    }

    /**
     * Synchronized so that two callers do not read the same asset at the same time. An empty path
     * returns "" without touching the cache.
     */
    public synchronized String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String value = fileCache.get(path);
        //判断是否缓存中已经有这个值，有直接返回不用继续从文件中取
        if (value != null) {
            return value;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            byte[] buffer = new byte[1024];
            int ch = inputStream.read(buffer);

            outputStream = new ByteArrayOutputStream(1024);
            // read returns -1 at end of stream, which ends the loop. The bytes are decoded with
            // the platform default charset.
            while (ch > 0) {
                outputStream.write(buffer, 0, ch);
                ch = inputStream.read(buffer);
            }
            value = outputStream.toString();
            fileCache.put(path, value);
        } catch (IOException e) {
            fileCache.put(path, "");
            return "";
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return value;
    }
}
