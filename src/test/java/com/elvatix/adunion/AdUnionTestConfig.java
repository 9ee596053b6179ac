/*
 * Test helper that initialises the SDK context and runs DataManager.initConfig for an app id. It
 * waits for the flag that onSucceed sets, then returns the PlatformData for the platform and ad
 * type, which is null if the config lacks them.
 */
package com.elvatix.adunion;

import com.elvatix.adunion.callback.InitListener;
import com.elvatix.adunion.core.SdkContext;
import com.elvatix.adunion.core.data.DataManager;
import com.elvatix.adunion.core.data.PlatformData;

import org.robolectric.RuntimeEnvironment;

import testsupport.AdTestSupport;

/** Loads an app's ad union config from the stand-in server, as an app would, and looks up one platform. */
public final class AdUnionTestConfig {
    private AdUnionTestConfig() {
    }

    public static PlatformData load(String appId, String platformId, String adType) {
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read.
        final boolean[] done = {false};
        SdkContext.init(RuntimeEnvironment.getApplication());
        DataManager.initConfig(appId, new InitListener() {
            @Override
            public void onSucceed() {
                done[0] = true;
            }

            @Override
            public void onFailed(String message) {
                throw new AssertionError(message);
            }
        });
        AdTestSupport.await("config of " + appId, () -> done[0]);
        return DataManager.getPlatformData(platformId, adType);
    }
}
