package com.valretix.platform.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.banner.bean.BannerExtraParams;
import com.valretix.platform.core.Platform;
import com.valretix.platform.core.PlatformStatusListener;

/**
 * A banner platform of one third-party placement. While bound, it serves one of our blocks, and
 * its status codes are published for that block.
 */
public abstract class BaseBannerPlatform implements Platform {

    protected String appKey;
    protected String appSecret;
    protected String blockId;
    protected BannerExtraParams extraParams;
    private String id;
    private String lockOurBlockId;
    private int status;

    public BaseBannerPlatform(String appKey, String appSecret, String blockId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.blockId = blockId;
        this.id = generateId(appKey, blockId);
    }

    public static String generateId(String appKey, String blockId) {
        return appKey + "_" + blockId;
    }

    @Override
    public String getId() {
        return id;
    }

    public void bind(String ourBlockId) {
        lockOurBlockId = ourBlockId;
    }

    public void unbind() {
        lockOurBlockId = null;
    }

    public boolean isNoBind() {
        return lockOurBlockId == null;
    }

    public boolean isBindByBlock(String ourBlockId) {
        return !isNoBind() && TextUtils.equals(lockOurBlockId, ourBlockId);
    }

    public String getLockOurBlockId() {
        return lockOurBlockId;
    }

    /**
     * The last status code, 0 before the first load.
     */
    public int getStatus() {
        return status;
    }

    public void setExtraParams(BannerExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public abstract void load(Activity activity);

    public abstract void show(ViewGroup container, Activity activity);

    /**
     * Records the code and publishes it for the bound block.
     */
    protected void notifyStatus(int code, String msg) {
        status = code;
        PlatformStatusListener.get().publish(
                new PlatformStatusListener.StatusEvent(id, lockOurBlockId, code, msg));
    }
}
