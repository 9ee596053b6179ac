package com.valretix.adapter;

import android.app.Activity;
import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.listener.PreloadListener;

import java.util.Map;

public interface NativeAdapter {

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
     * @param activity     the activity
     * @param nativeAdBean the NativeAdBeanPro
     * @param contentView  the container to set the view for nativeAdBean
     */
    void show(Activity activity, NativeAdBeanPro nativeAdBean, View contentView);

    /**
     * Unbind View related to the nativeAdBean
     *
     * @param root         The root view
     * @param nativeAdBean the NativeAdBeanPro
     */
    void unbindView(View root, NativeAdBeanPro nativeAdBean);

    /**
     * id is the same ppid or spaceId string used for preload and show.
     */
    int getStatusCode(String id);


    /**
     * Use this form when there are no touch coordinates to pass.
     */
    void click(View viewClicked, NativeAdBeanPro nativeAdBean);

    /**
     * coordinateMap carries the touch coordinates by name, next to the clicked view.
     */
    void click(View viewClicked, Map<String, Float> coordinateMap, NativeAdBeanPro nativeAdBean);
}
