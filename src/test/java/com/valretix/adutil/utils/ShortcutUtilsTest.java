/*
 * Installs a fake launcher package whose content provider holds a favorites table, then checks
 * ShortcutUtils against it. Adding and removing a shortcut must each send a broadcast that carries
 * the shortcut name and the launch intent. hasShortcut must query the launcher provider by title,
 * and it answers true only when the app holds the read-settings permission. The @Before step
 * registers both the package metadata and the provider under one authority, so package lookups and
 * content queries both reach FavoritesProvider.
 */
package com.valretix.adutil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilsTest {
    /**
     * Used both in the installed package's ProviderInfo and when registering FavoritesProvider, so
     * a provider found through the package resolves to this class.
     */
    private static final String AUTHORITY = "launcher.test.settings";

    /** A launcher's favorites table holding one shortcut, "Game". */
    public static class FavoritesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the caller's projection, and the two-value row below only fits a
            // two-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first selection argument is checked: the title Game yields one row, and any
            // other title yields an empty cursor, which hasShortcut reads as absent.
            if ("Game".equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{"Game", "icon"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installLauncher() {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.readPermission = "com.android.launcher3.permission.READ_SETTINGS";
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "launcher.test";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.providers = new ProviderInfo[]{provider};
        // Makes PackageManager lookups see the launcher and its provider.
        shadowOf(app.getPackageManager()).installPackage(launcher);
        // Creates FavoritesProvider and binds it to the authority, so queries on it land here.
        Robolectric.setupContentProvider(FavoritesProvider.class, AUTHORITY);
    }

    @Test
    public void addAndRemoveSendTheLauncherBroadcasts() {
        Intent launch = new Intent("open.game");
        // The true argument shows up as the duplicate extra on the add broadcast.
        ShortcutUtils.addShortcut(app, launch, "Game", true, null);
        ShortcutUtils.removeShortcut(app, "Game", null, launch);

        // Broadcasts are recorded in send order, so the add comes first and the remove second.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ShortcutUtils.ACTION_ADD_SHORTCUT, sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("duplicate", false));
        assertEquals(ShortcutUtils.ACTION_REMOVE_SHORTCUT, sent.get(1).getAction());
        // The default of true means this passes only if the remove intent really carries duplicate
        // set to false, not if the extra is absent.
        assertFalse(sent.get(1).getBooleanExtra("duplicate", true));
        for (Intent intent : sent) {
            assertEquals("Game", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            assertEquals(launch, intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        }
    }

    @Test
    public void hasShortcutAsksTheLauncherProviderForTheTitle() {
        // Granting this permission lets hasShortcut reach the provider; the next test leaves it
        // out.
        shadowOf(app).grantPermissions("com.android.launcher.permission.READ_SETTINGS");

        assertTrue(ShortcutUtils.hasShortcut(app, "Game"));
        assertFalse(ShortcutUtils.hasShortcut(app, "Other"));
    }

    @Test
    public void hasShortcutIsFalseWithoutTheReadSettingsPermission() {
        // Without the permission the result is false, even for the Game title that the provider
        // would find.
        assertFalse(ShortcutUtils.hasShortcut(app, "Game"));
    }
}
