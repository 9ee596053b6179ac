/*
 * Builds a zip of asset files at run time and registers it with the Robolectric asset manager. It
 * then checks that the channel and other keys come from the JSON in ids_config.txt even when
 * skynet_config.txt is also present. Unknown keys and missing files both yield empty strings. The
 * same helper feeds the fallback test, which adds only the second file.
 */
package com.valretix.adutil.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ResourceLoader is one per JVM: the fallback file is covered by ResourceLoaderFallbackTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    /**
     * Adds asset files (name, text, name, text, ...) to the app: a zip with an assets/ folder is
     * served like an APK's assets.
     */
    static void addAssets(String... nameAndText) throws IOException {
        // The zip is a temp file removed at JVM exit, because the asset manager reads it by path
        // after this method returns.
        File apk = File.createTempFile("assets", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Arguments must come in name/text pairs: index i is a file name and i + 1 is its
            // text.
            for (int i = 0; i < nameAndText.length; i += 2) {
                // Entries go under assets/, the folder that APK asset lookups read from.
                out.putNextEntry(new ZipEntry("assets/" + nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
    }

    @Test
    public void readsThePlainChannelConfigFromTheFirstFile() throws IOException {
        String config = "{\"channel\":\"ch-main\",\"other\":\"7\"}";
        addAssets("ids_config.txt", config, "skynet_config.txt", "{\"channel\":\"ch-fallback\"}");
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("ch-main", IdsUtil.getChannel(context));
        ResourceLoader loader = ResourceLoader.getDefault(context);
        assertEquals("7", loader.getConfig("other"));
        // Lookups that find nothing return an empty string, not null.
        assertEquals("", loader.getConfig("unknown"));
        assertEquals(config, loader.readFile("ids_config.txt"));
        assertEquals("", loader.readFile("missing.txt"));
    }
}
