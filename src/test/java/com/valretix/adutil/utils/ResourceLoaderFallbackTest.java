/*
 * Checks that with only skynet_config.txt among the assets, IdsUtil.getChannel returns that file's
 * channel.
 */
package com.valretix.adutil.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderFallbackTest {

    @Test
    public void fallsBackToTheSecondFileWhenTheFirstIsMissing() throws IOException {
        // No ids_config.txt is added, so the first file the loader looks for is missing.
        ResourceLoaderTest.addAssets("skynet_config.txt", "{\"channel\":\"ch-fallback\"}");

        assertEquals("ch-fallback", IdsUtil.getChannel(RuntimeEnvironment.getApplication()));
    }
}
