package com.valretix.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

public interface SplashAdapter {
    /**
     * onPause, onResume and onDestroy relay the host Activity's lifecycle to the adapter.
     */
    void onPause();

    void onResume();

    void onDestroy();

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
    void preload(Activity activity, String adUnit, String tag, String ppid, String spaceId, SplashAdListener listener);

    /**
     * Show.
     *
     * @param container the container
     * @param ppid      the ppid
     * @param spaceId   the spaceId
     */
    void show(ViewGroup container, String ppid, String spaceId);

    /**
     * Gets status code.
     *
     * @param id the id
     * @return the status code
     */
    public int getStatusCode(String id);
}
