/*
 * Checks MintegralInitManager.doSDKInit through its singleton. An init that throws on an empty app
 * id reports -1 and leaves the SDK not ready. A later call with ids completes and marks the SDK
 * ready, and calls after that complete at once.
 */
package com.valretix.platform.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valretix.core.CoreInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralInitManagerTest {
    private final List<String> events = new ArrayList<>();
    private final CoreInitCallback callback = new CoreInitCallback() {
        @Override
        public void onComplete(Object... objects) {
            events.add("complete");
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            events.add("error " + errorCode);
        }
    };

    @Test
    public void throwingInitReportsMinusOneAndIsTriedAgainUntilItCompletes() {
        MintegralInitManager manager = MintegralInitManager.getInstance();

        // Callbacks arrive within the call, since events is read straight afterwards with no wait.
        manager.doSDKInit(RuntimeEnvironment.getApplication(), "", "key", callback);
        assertEquals("error -1", events.get(0));
        assertFalse(manager.isSDKReady());

        // The failed attempt is not cached, so this call runs the init again.
        manager.doSDKInit(RuntimeEnvironment.getApplication(), "m1", "key", callback);
        assertTrue(manager.isSDKReady());
        // once ready, later calls complete without a new init, whatever the ids
        manager.doSDKInit(RuntimeEnvironment.getApplication(), "", "", callback);
        assertEquals("[error -1, complete, complete]", events.toString());
    }
}
