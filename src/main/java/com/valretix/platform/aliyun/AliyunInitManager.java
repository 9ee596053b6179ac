/*
 * Runs the NGA SDK initialisation on one background thread and passes its result to every caller
 * that asked while it was running. execute adds the caller's listener to a shared queue under the
 * instance lock. It then notifies at once if init already succeeded, starts a new attempt if none
 * has run or the last one failed, or just waits if an attempt is in flight. NgaInitCallback
 * records the final state and takes the queue under the same lock, then notifies outside it. A
 * failed state lets the next execute start another attempt.
 */
package com.valretix.platform.aliyun;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;

import com.valretix.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliyunInitManager {
    private static final String TAG = "ValretixAds_" + AliyunInitManager.class.getSimpleName();

    /**
     * NONE and FAILED both let execute start an attempt; SUCCESS makes later calls answer at once;
     * INITIALIZING makes them only queue.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    /**
     * One callback object is shared by every attempt, so each result reaches the same state and
     * queue.
     */
    private NgaInitCallback callback;
    private int state = STATE_NONE;
    /**
     * Listeners waiting for the current attempt. A result replaces this list with a fresh one, so
     * a listener queued afterwards waits for the next result rather than being notified twice.
     */
    private List<InitListener> initListeners = new ArrayList<>();
    /**
     * A single worker thread runs the SDK init calls one after another, away from the caller's
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 初始化完成的回调接口
     */
    public interface InitListener {
        void onSuccessful();

        void onFailed(String error);
    }

    private static class AliyunInstanceHolder {
        /**
         * Created on the first getInstance call; the JVM's class initialisation makes that
         * creation happen once across threads.
         */
        private static AliyunInitManager INSTANCE = new AliyunInitManager();
    }

    public AliyunInitManager() {
        this.callback = new NgaInitCallback();
    }

    public static AliyunInitManager getInstance() {
        return AliyunInstanceHolder.INSTANCE;
    }

    public void execute(final String appKey, final Activity activity, InitListener listener) {
        Logger.d(TAG, "Execute aliyun init : " + appKey);
        // Only nulls are rejected, so an empty appKey still goes to the SDK. A null listener
        // passes this point and is queued; the notify methods skip null entries.
        if (activity == null || appKey == null) {
            Logger.w(TAG, "Illegal params, activity or appKey is empty");
            if (listener != null) {
                listener.onFailed("Illegal params");
            }
            return;
        }
        synchronized (this) {
            initListeners.add(listener);
            if (state == STATE_SUCCESS) {
                // When init has already succeeded, the new listener, and anything else left in the
                // queue, is notified on the caller's thread while the lock is held.
                // notifySuccessful then clears the live queue.
                notifySuccessful(initListeners);
            } else if (state == STATE_NONE || state == STATE_FAILED) {
                // The state is set before the task is submitted, so a concurrent execute that gets
                // the lock next only queues and does not start a second init.
                state = STATE_INITIALIZING;
                // 在单线程中执行初始化
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();
                        Map<String, Object> params = new HashMap<String, Object>();
                        // The appKey argument is sent to the SDK under the "appId" key.
                        params.put("appId", appKey);
                        ngasdk.init(activity, params, callback);
                    }
                });
            } else if (state == STATE_INITIALIZING) {
                Logger.d(TAG, "Doing Initial, plz waiting");
            }
        }

    }

    private class NgaInitCallback implements NGASDK.InitCallback {

        @Override
        public void fail(Throwable throwable) {
            // State changes and the waiting listeners are taken under the manager lock, so execute
            // sees either INITIALIZING or the final state, and a listener queued after that waits
            // for the next result. Listeners are notified outside the lock.
            List<InitListener> listeners;
            synchronized (AliyunInitManager.this) {
                state = AliyunInitManager.STATE_FAILED;
                listeners = initListeners;
                initListeners = new ArrayList<>();
            }
            // getMessage() can return null, and that null is passed to each listener as the error
            // text.
            notifyFailed(listeners, throwable.getMessage());
        }

        @Override
        public void success() {
            List<InitListener> listeners;
            synchronized (AliyunInitManager.this) {
                state = AliyunInitManager.STATE_SUCCESS;
                listeners = initListeners;
                initListeners = new ArrayList<>();
            }
            notifySuccessful(listeners);
        }
    }

    /**
     * Notifies each non-null listener and then clears the list it was given. After a result, that
     * list is the detached queue, so listeners added since are untouched.
     */
    private void notifySuccessful(List<InitListener> initListeners) {
        if (initListeners != null) {
            for (InitListener listener : initListeners) {
                if (listener != null) {
                    listener.onSuccessful();
                }
            }
            initListeners.clear();
        }
    }

    private void notifyFailed(List<InitListener> initListeners, String error) {
        if (initListeners != null) {
            for (InitListener listener : initListeners) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
            initListeners.clear();
        }
    }

}
