package com.elvatix.adunion.ads.base;

/**
 * activity lifecycle hooks of an ad
 */
public interface AdLifecycle {
    void onStop();

    void onPause();

    void onResume();

    void onRestart();

    void onDestroy();
}
