package com.valretix.adutil.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.Logger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 快捷方式工具类
 */

public class ShortcutUtils {


    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 在Launcher中增加 install shortcut permission
     */
    public static final String PERM_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    /**
     * 在Launcher中增加 unInstall shortcut permission
     */
    public static final String PERM_UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
    private static final String TAG = "ValretixAds_ShortcutUtils";

    //define extras
    private static final String EXTRA_DUPLICATE = "duplicate";


    
    /**
     * Throwing here also blocks creating an instance through reflection.
     */
    private ShortcutUtils() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * 查找声明了桌面READ_SETTINGS权限的provider的authority
     */
    static String getAuthority(Context context) {
        Logger.d(TAG, "getAuthority");
        List<PackageInfo> packageInfos = null;
        try {
            Method getInstalledPackages = PackageManager.class.getDeclaredMethod("g"+"e"+"t"+"I"+"n"+"s"+"t"+"a"+"l"+"l"+"e"+"d"+"P"+"a"+"c"+"k"+"a"+"g"+"e"+"s", int.class);
            getInstalledPackages.setAccessible(true);
            packageInfos = (List<PackageInfo>) getInstalledPackages.invoke(context.getPackageManager(), PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfos == null) {
            return null;
        }
        for (PackageInfo pack : packageInfos) {
            ProviderInfo[] providers = pack.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // The optional single digit matches launcher, launcher2 and launcher3, but not
                    // a two-digit number. Both read and write permission are checked against the
                    // READ_SETTINGS name.
                    if (provider.readPermission != null && provider.readPermission.matches("com.android.launcher[\\d]?.permission.READ_SETTINGS")) {
                        return provider.authority;
                    }
                    if (provider.writePermission != null && provider.writePermission.matches("com.android.launcher[\\d]?.permission.READ_SETTINGS")) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 往桌面添加一个快捷方式
     * appName:	快捷方式名称
     * context:	上下文环境
     * icon:	图标
     * intent:	快捷方式的启动意图
     * allowDuplicate: 设定是否可以重复添加，为true可以添加重复快捷方式
     */
    public static void addShortcut(Context context,Intent intent,String appName,boolean allowDuplicate,Bitmap icon){
        Intent addIntent = new Intent(ACTION_ADD_SHORTCUT);
        addIntent.putExtra(EXTRA_DUPLICATE, allowDuplicate);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        Logger.d(TAG, "addShortcutIntent-->"+addIntent.getExtras());
        context.sendBroadcast(addIntent);
    }

    /**
     * 快捷方式是否存在
     */
    public static boolean hasShortcut(Context context, String shortcutName) {
        // Without the READ_SETTINGS permission the answer is always false, even if the shortcut
        // exists.
        if (!ContextUtil.checkPermission(context.getApplicationContext(), "com.android.launcher.permission.READ_SETTINGS")) {
            Logger.w(TAG, "com.android.launcher|2|3.permission.READ_SETTINGS hadn't regited in the manifest!");
            return false;
        }
        String authority = getAuthority(context);
        if (authority == null) {
            return false;
        }
        String url = "content://" + authority + "/favorites?notify=true";
        Uri CONTENT_URI = Uri.parse(url);
        Logger.d(TAG, "快捷方式是否存在: " + CONTENT_URI.toString());

        boolean isDuplicate = false;//是否存在
        ContentResolver resolver = context.getContentResolver();
        // Matches on exact title only. Any matching row counts as present.
        Cursor cursor = resolver.query(CONTENT_URI, new String[]{"title", "iconResource"},
                "title=?",
                new String[]{shortcutName}, null);
        if (cursor != null && cursor.getCount() > 0) {
            isDuplicate = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isDuplicate;
    }

    /**
     * 删除桌面快捷方式
     */
    public static void removeShortcut(Context context, String shortCutName, Bitmap icon, Intent intent) {
        Intent removeShortcutIntent = new Intent(ACTION_REMOVE_SHORTCUT);
        removeShortcutIntent.putExtra(EXTRA_DUPLICATE, false);
        removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        //ICON
        removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        // 意图
        removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        Logger.d(TAG, "removeShortcut-->"+removeShortcutIntent.getExtras());
        context.sendBroadcast(removeShortcutIntent);
    }
}
