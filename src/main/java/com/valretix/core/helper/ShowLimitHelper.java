package com.valretix.core.helper;

import android.text.TextUtils;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Daily impression records of blocks, kept in memory and in the preferences as JSON.
 */
public class ShowLimitHelper {

    private static final String KEY_PREFIX = "show_limit_";

    private static Map<String, ShowLimit> showLimits = new HashMap<>();

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Makes today's record: the stored count when it is from today, else 0.
     */
    public static void syncShowLimit(String id) {
        ShowLimit showLimit = new ShowLimit();
        String stored = PrefUtil.getString(KEY_PREFIX + id);
        if (!TextUtils.isEmpty(stored)) {
            try {
                showLimit.decode(new JSONObject(stored));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!today().equals(showLimit.getDate())) {
            showLimit.setDate(today());
            showLimit.setImpression(0);
        }
        save(id, showLimit);
    }

    /**
     * Null until the id was synced.
     */
    public static ShowLimit getShowLimit(String id) {
        return showLimits.get(id);
    }

    /**
     * Counts one more impression of today.
     */
    public static void updateShowLimit(String id) {
        syncShowLimit(id);
        ShowLimit showLimit = showLimits.get(id);
        showLimit.setImpression(showLimit.getImpression() + 1);
        save(id, showLimit);
    }

    private static void save(String id, ShowLimit showLimit) {
        showLimits.put(id, showLimit);
        PrefUtil.putString(KEY_PREFIX + id, showLimit.encode(null).toString());
    }
}
