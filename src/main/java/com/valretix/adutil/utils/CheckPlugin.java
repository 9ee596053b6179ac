package com.valretix.adutil.utils;

import android.content.Context;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.Logger;
import com.valretix.common.utils.PackageUtil;
import com.valretix.platform.core.Platform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用可选的验包工具
 */
public class CheckPlugin implements ValretixAdsConfig.ConfigObserver {
    private static final String TAG = "ValretixAds_CheckPlugin";
    private Object checkerInstance;
    private Class<?> checkerClass;
    private Class<?> configClass;

    /**
     * ready turns true once initialize has configured the checker; built turns true once build()
     * has succeeded. Reports go out only after built.
     */
    private boolean ready = false;


    public interface CacheStatus {
        String CACHE_READY = "就绪";
        String CACHE_LOADING = "加载";
        String CACHE_FAILED = "失败";
        String CONFIG_ERROR = "异常";
    }


    private boolean built = false;


    /**
     * Registers before the class lookup, so dev-mode change events arrive even when the tool is
     * missing.
     */
    private CheckPlugin() {
        ValretixAdsConfig.registerObserver(this);
        try {
            checkerClass = Class.forName("com.valretix.ads.checker.a");
            configClass = Class.forName("com.valretix.ads.checker.a$a");

        } catch (ClassNotFoundException e) {
            Logger.w(TAG, "Can't find class");
            checkerClass = null;
            configClass = null;
        }
    }

    /**
     * Called both from initialize and on config change, so whichever of ready and dev mode comes
     * last triggers the build. After success it does nothing.
     */
    private void buildChecker() {
        if (!ready) {
            return;
        }
        if (!built) {
            if (!isJarExists()) {
                return;
            }
            if (ValretixAdsConfig.DEV_MODE_2) {
                try {
                    Method method = configClass.getMethod("build");
                    method.invoke(checkerInstance);
                    built = true;
                    Logger.i(TAG, "验包工具创建成功");
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    Logger.w(TAG, e.getClass().getSimpleName());
                }
            } else {
                Logger.w(TAG, "验包工具创建失败:非开发者模式");
            }
        }
    }

    /**
     * Only static methods on checkerClass are called, hence the null target. Calls made before the
     * build are dropped, not queued.
     */
    private void invokeChecker(String methodName, Class[] parameterTypes, Object[] arguments) {
        if (!isJarExists() || !built) {
            return;
        }
        if (checkerClass != null) {
            try {
                Method method = checkerClass.getMethod(methodName, parameterTypes);
                method.invoke(null, arguments);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Logger.w(TAG, e.getClass().getSimpleName());
            }
        }
    }

    public static CheckPlugin get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Call once with any Context; the application context is passed on so an Activity is not held.
     */
    public void initialize(Context context) {
        if (!isJarExists()) {
            Logger.w(TAG, "Tool are not import.");
            return;
        }
        String environment = "未知环境";
        // Modes other than test and release report "未知环境".
        switch (ValretixAdsConfig.appMode) {
            case MODE_TEST:
                environment = "测试环境";
                break;
            case MODE_RELEASE:
                environment = "正式环境";
                break;
        }

        try {
            Method creator = checkerClass.getMethod("create", Context.class);
            checkerInstance = creator.invoke(null, context.getApplicationContext());
            Method setter = configClass.getMethod("setPackageName", String.class);
            // Each setter's return value supplies the class for the next lookup, so every setter
            // must return the config builder; otherwise a later getMethod fails.
            setter.invoke(checkerInstance, context.getPackageName())
                    .getClass().getMethod("setSdkVersion", String.class).invoke(checkerInstance, "4.4.6")
                    .getClass().getMethod("setAppName", String.class).invoke(checkerInstance, PackageUtil.getAppName(context))
                    .getClass().getMethod("setEnvironment", String.class).invoke(checkerInstance, environment)
                    .getClass().getMethod("setHeight", int.class).invoke(checkerInstance, 650)
                    .getClass().getMethod("setChannelId", String.class).invoke(checkerInstance, IdsUtil.getChannel(context))
                    .getClass().getMethod("setCheckTasksFromAssets", String.class).invoke(checkerInstance, "checkTask.json");
            // Set only when the whole chain succeeds. On any exception ready stays false, and
            // buildChecker then returns at once.
            ready = true;
        } catch (NoSuchMethodException e) {
            // The "AA" prefix tells a missing method apart from an invocation failure in the log.
            Logger.w(TAG, "AA" + e.getClass().getSimpleName());
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.w(TAG, e.getClass().getSimpleName());
        }
        buildChecker();
    }

    public boolean isJarExists() {
        return checkerClass != null && configClass != null;
    }

    @Override
    public void receiveConfigChanged(short key) {
        // 0: 开发者模式变更
        if (key == 0) {
            if (!built) {
                Logger.i(TAG, "receiver changeDev [DEV2=" + ValretixAdsConfig.DEV_MODE_2 + "]");
                buildChecker();
            }
        }
    }


    /**
     * Same as the three-argument form with an empty error message.
     */
    public void reportCache(Platform platform, String result) {
        reportCache(platform, result, "");
    }


    /**
     * 广告缓存推送
     *
     * @param platform 平台对象
     * @param result   缓存结果
     */
    public void reportCache(Platform platform, String result, String errorMsg) {
        if (platform == null) {
            Logger.w(TAG, "platform is null");
            return;
        }
        // A platform is identified by its simple class name plus its id.
        invokeChecker("reportCache", new Class[]{String.class, String.class, String.class, String.class}, new Object[]{platform.getClass().getSimpleName(), platform.getId(), result, errorMsg});
    }


    /**
     * 配置加载失败推送
     */
    public void reportConfigError(String spaceId, int errorCode, int adType) {
        // Unknown adType values are reported as "???". Example: reportConfigError("s1", 3, 2)
        // reports "配置加载失败[retCode=3,adType=Interstitial]".
        String typeName = "???";
        switch (adType) {
            case 7:
                typeName = "Banner";
                break;
            case 1:
                typeName = "Video";
                break;
            case 2:
                typeName = "Interstitial";
                break;
            case 4:
                typeName = "Splash";
                break;
            case 5:
                typeName = "Native";
                break;
            case 8:
                typeName = "FeedAd";
                break;
        }
        String errorMsg = "配置加载失败[retCode=" + errorCode + ",adType=" + typeName + "]";
        invokeChecker("reportConfigError", new Class[]{String.class, String.class}, new Object[]{spaceId, errorMsg});
    }

    /**
     * 推送当前配置初始化的广告位id
     *
     * @param spaceId 广告位id
     */
    public void reportConfigId(String spaceId) {
        invokeChecker("reportConfigId", new Class[]{String.class}, new Object[]{spaceId});
    }

    /**
     * 自定义日志输出，
     *
     * @param logInfo 将要输出的日志
     */
    public void reportLog(String logInfo) {
        invokeChecker("reportLog", new Class[]{String.class}, new Object[]{logInfo});
    }

    private static class InstanceHolder {
        private static CheckPlugin INSTANCE = new CheckPlugin();
    }
}
