package com.valretix.adapter;

import android.app.Activity;

import com.valretix.listener.PreloadListener;

/**
 * The type Ad loader adapter.
 */
public interface AdLoaderAdapter {

    /**
     * Preload.
     *
     * @param activity the activity
     * @param adUnit   the ad unit
     * @param tag      the tag
     * @param ppid     the ppid
     * @param spaceId  the spaceId
     * @param listener the listener
     */
    void preload(Activity activity, String adUnit, String tag, String ppid, String spaceId, PreloadListener listener);

    /**
     * Show.
     *
     * @param activity  the activity
     * @param ppid      the ppid
     * @param spaceId   the spaceId
     */
    void show(Activity activity, String ppid, String spaceId);

    /**
     * Gets status code.
     *
     * @param id the id
     * @return the status code
     */
    public int getStatusCode(String id);
}
