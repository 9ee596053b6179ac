/*
 * Checks AliyunInitManager.execute. An empty app id fails with a message, and a later call with a
 * real id tries the init again. Listeners added while that init runs are all told of its single
 * success, and once the init is done a new listener hears success at once.
 */
package com.valretix.platform.aliyun;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AliyunInitManagerTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void failedInitIsTriedAgainAndOneInitServesAllWaitingListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliyunInitManager manager = new AliyunInitManager();
        manager.execute("", activity, recorder("a"));
        AdTestSupport.await("failure", () -> events.size() == 1);

        // The earlier failure is not kept, so this call starts a fresh init.
        manager.execute("nga-app", activity, recorder("b"));
        // Added before the init finishes, so c waits on the same init as b rather than starting
        // another.
        manager.execute("nga-app", activity, recorder("c"));
        AdTestSupport.await("init", () -> events.size() == 3);
        // After success a new listener hears at once.
        manager.execute("nga-app", activity, recorder("d"));
        // d was recorded without any wait, so its callback came within execute.
        assertEquals(Arrays.asList("a:failed:appId is empty", "b:ok", "c:ok", "d:ok"), events);
    }

    private AliyunInitManager.InitListener recorder(final String name) {
        return new AliyunInitManager.InitListener() {
            @Override
            public void onSuccessful() {
                events.add(name + ":ok");
            }

            @Override
            public void onFailed(String error) {
                events.add(name + ":failed:" + error);
            }
        };
    }
}
