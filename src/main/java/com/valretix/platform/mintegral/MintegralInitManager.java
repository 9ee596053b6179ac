/*
 * Lazily creates one shared manager that initialises the Mintegral SDK with an app id and key and
 * reports through CoreInitCallback. A successful init sets sdkInited, so later calls skip the SDK
 * and report completion straight away. An exception leaves the flag false, which lets the next
 * call try again.
 */
package com.valretix.platform.mintegral;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.valretix.core.CoreInitCallback;

public class MintegralInitManager {
    private static MintegralInitManager instance = null;
    private boolean sdkInited = false;

    private MintegralInitManager() {
    }

    public static MintegralInitManager getInstance() {
        if (instance == null) {
            // The null check is repeated inside the class lock so two threads racing here still
            // build one instance.
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void doSDKInit(Context context, String appId, String appKey, CoreInitCallback callback) {
        if (!sdkInited) {
            try {
                MIntegralSDK mintegralSdk = MIntegralSDKFactory.getMIntegralSDK();
                mintegralSdk.init(mintegralSdk.getMTGConfigurationMap(appId, appKey), context);
                sdkInited = true;
            } catch (Exception e) {
                if (callback != null) {
                    // Any exception during init is reported with code -1 and a fixed message, and
                    // the flag stays false.
                    callback.onError(-1, "MobVista SDK 初始化失败!");
                }
                return;
            }
            // onComplete is called outside the try, so an exception thrown by the callback is not
            // reported as an init failure.
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public boolean isSDKReady() {
        return sdkInited;
    }
}
