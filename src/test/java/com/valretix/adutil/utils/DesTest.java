/*
 * Checks that Des.encode with a key changes the text and that Des.decode with the same key
 * restores it exactly, including non-ASCII characters, spaces and symbols.
 */
package com.valretix.adutil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesTest {

    @Test
    public void decodeGivesBackWhatEncodeHid() {
        String text = "{\"channel\":\"渠道-42\",\"id\":\"a b&c\"}";
        String code = Des.encode("k3y-for-tests", text);

        assertNotEquals(text, code);
        assertEquals(text, Des.decode("k3y-for-tests", code));
    }
}
