package com.valretix.adapter;

/**
 * Reports user actions on a shown ad; time is the value passed to onSkip, with no unit fixed here.
 */
public interface AdActionListener {
    void onSkip(long time);

    /**
     * 广告关闭
     */
    void onClose();

    /**
     * 广告点击
     */
    void onClick();
}
