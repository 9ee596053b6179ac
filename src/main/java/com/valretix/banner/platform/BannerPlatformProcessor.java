/*
 * Drives banner loading and showing for each block by combining the platform container, the
 * listener receiver and the choose strategies. parseBlockConfig must run first for a block: it
 * creates or refreshes the strategy of the given type and has the container create the block's
 * platforms. loadAd then binds and loads every eligible platform. chooseAndShow picks a ready
 * platform through the Prior strategy and falls back to Normal. As a status subscriber, the
 * processor unbinds platforms after a load failure, a show failure or a close, and counts
 * successful shows against the show limit.
 */
package com.valretix.banner.platform;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.utils.CheckPlugin;
import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.banner.strategy.BannerChooseStrategy;
import com.valretix.banner.strategy.StrategyType;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.Logger;
import com.valretix.core.ClientProperties;
import com.valretix.factory.PlatformFactory;
import com.valretix.listener.BannerLoadListener;
import com.valretix.listener.BannerShowListener;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.core.PlatformStatusListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * All platform operations must be through this class to complete
 * 
 */
public class BannerPlatformProcessor implements PlatformStatusListener.StatusSubscriber {

	private static final String TAG = "ValretixAds_BannerPlatformProcessor";

	private BannerPlatformContainer platformContainer;
	private BannerListenerReceiver listenerReceiver;
	private Map<StrategyType, BannerChooseStrategy.BannerStrategy> strategies = new HashMap<>();
	private Set<String> parsedBlockIds = new HashSet<>();

	public BannerPlatformProcessor(BannerPlatformContainer platformContainer, BannerListenerReceiver listenerReceiver) {
		this.platformContainer = platformContainer;
		this.listenerReceiver = listenerReceiver;
		PlatformStatusListener.get().subscribe(this);
	}

	/**
	 * A null application context counts as no network error, so loading goes ahead without the
	 * connectivity check.
	 */
	private boolean hasNetworkError() {
		if (ClientProperties.sApplicationContext == null) {
			Logger.e(TAG, "ClientProperties.sApplicationContext is null!!");
			return false;
		}

		if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
			Logger.w(TAG, "Network connection failed");
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("1703");
			ReportHelper.getInstance().reportBanner(builder);
			return true;
		}
		return false;
	}

	public void chooseAndShow(@NonNull String blockId, @NonNull ViewGroup container, @NonNull Activity activity,
			@NonNull BannerShowListener listener) {
		// Ready means bound to this block, in status 11 and within the show limit, as checked by
		// the container.
		Set<BaseBannerPlatform> readyPlatform = platformContainer.getReadyPlatforms(blockId);
		if (readyPlatform.isEmpty()) {
			Logger.w(TAG, "You can't call show() because no platform is ready, [blockId = " + blockId + "]");
			ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId)
					.setEventType("1702");
			ReportHelper.getInstance().reportBanner(builder);
			listener.onAdError(blockId, 1001, "No AD ready.");
			return;
		}
		BaseBannerPlatform choosePlatform = null;
		// The Prior strategy is asked first; Normal is used only when Prior is absent or returns
		// null.
		BannerChooseStrategy.BannerStrategy priorStrategy = strategies.get(StrategyType.Prior);
		if (priorStrategy != null) {
			choosePlatform = priorStrategy.choose(readyPlatform);
		}
		BannerChooseStrategy.BannerStrategy normalStrategy = strategies.get(StrategyType.Normal);
		if (choosePlatform == null && normalStrategy != null) {
			choosePlatform = normalStrategy.choose(readyPlatform);
		}
		if (choosePlatform != null) {
			String logStr = "choose platform : " + choosePlatform.getClass().getSimpleName();
			Logger.i(TAG, logStr);
			// Registered before show, so status events raised while showing find this block's
			// listener under the platform id.
			listenerReceiver.registerShowReceiver(choosePlatform.getId(), blockId, listener);
			choosePlatform.show(container, activity);
		} else {
			listener.onAdError(blockId, 1001, "No AD ready.");
			Logger.w(TAG, "No ad can be chosen");
		}
	}

	public String getSDKList() {
		return PlatformFactory.get().getAdsList();
	}

	public boolean isParse(String blockId) {
		return parsedBlockIds.contains(blockId);
	}

	/**
	 * Uses the same ready check as chooseAndShow, so true means chooseAndShow has candidates,
	 * although a strategy can still choose none.
	 */
	public boolean isReady(String blockId) {
		return !platformContainer.getReadyPlatforms(blockId).isEmpty();
	}

	public void loadAd(String blockId, Activity activity, @NonNull BannerLoadListener listener) {
		String errorMsg;
		int errorCode;

		// The checks run in order: an unknown block gives 4001, no network gives 3002, and no
		// loadable platform gives 1001. Each of these ends in the single onAdLoadFailed call at
		// the bottom.
		if (!platformContainer.containBlock(blockId)) {
			errorMsg = "Unknown blockId[" + blockId + "]";
			errorCode = 4001;
		} else if (hasNetworkError()) {
			errorMsg = "Network disconnect";
			errorCode = 3002;
		} else {
			// Get the platform that has not been locked resources
			Set<BaseBannerPlatform> noBindPlatform = platformContainer.getNoBindPlatforms(blockId);

			// The remaining platform, only the remaining platform will load
			// resources
			if (!noBindPlatform.isEmpty()) {
				// The receiver must exist before any load starts. Its count equals the number of
				// platforms loaded here, so a failure is reported only after every one of them
				// fails. For example, two eligible platforms give a count of 2, and the second
				// failure triggers onAdLoadFailed.
				listenerReceiver.registerLoadReceiver(blockId, listener, noBindPlatform.size());
				for (BaseBannerPlatform platform : noBindPlatform) {
					Logger.i(TAG, "load " + platform.getClass().getSimpleName());
					// Binding ties the platform to this block, so it no longer counts as unbound
					// when getNoBindPlatforms runs for another block.
					platformContainer.bind(blockId, platform.getId());
					platform.load(activity);
				}
				return;
			} else {
				Logger.w(TAG, "All of the platforms resource have been" + " locked or the block [" + blockId
						+ "] configure nothing.");
				errorMsg = "No AD ready.";
				errorCode = 1001;
			}
		}
		listener.onAdLoadFailed(blockId, errorCode, errorMsg);
	}

	/**
	 * 这个方法先获取{@link StrategyType}
	 * 类型的策略如果策略为空那创建来用 然后更新策略的广告配置列表。 最后告诉外部容器去初始化三方sdk的平台
	 */
	public void parseBlockConfig(String blockId, StrategyType strategyType, Set<BannerPlatformBean> platformInfoList,
			boolean isIgnorePlatform) {
		// With isIgnorePlatform false, a block is parsed only once; with true, the strategy config
		// and the platforms are refreshed again.
		if (!isIgnorePlatform && isParse(blockId)) {
			return;
		}
		Logger.i(TAG, "Create platforms [type = " + strategyType + "]");

		if (strategies.get(strategyType) == null) {
			strategies.put(strategyType, BannerChooseStrategy.Factory.createStrategy(strategyType));
		}

		strategies.get(strategyType).refreshConfig(platformInfoList);
		platformContainer.createPlatforms(blockId, platformInfoList);
		parsedBlockIds.add(blockId);
	}

	@Override
	public void receiveLoadStatus(PlatformStatusListener.StatusEvent statusEvent) {
		String platformId = statusEvent.getPlatformId();
		String ourBlockId = statusEvent.getOurBlockId();
		BaseBannerPlatform platform = platformContainer.getPlatform(platformId);
		switch (statusEvent.getLifeCode()) {
		case 10:
			CheckPlugin.get().reportCache(platform, CheckPlugin.CacheStatus.CACHE_LOADING);
			break;
		case 11:
			CheckPlugin.get().reportCache(platform, CheckPlugin.CacheStatus.CACHE_READY);
			break;
		case 12:
			CheckPlugin.get().reportCache(platform, CheckPlugin.CacheStatus.CACHE_FAILED, statusEvent.getMsg());
			// Unlock the platform that failed to load
			Logger.d(TAG, "unbind " + ourBlockId + " " + platformId);
			// Unbinding the failed platform makes it unbound again, so the next loadAd can pick it
			// up.
			platformContainer.unbind(platformId);
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveShowStatus(PlatformStatusListener.StatusEvent statusEvent) {
		switch (statusEvent.getLifeCode()) {
		case 13:
			// Only a successful show advances the daily show count that the container checks
			// against the show limit.
			platformContainer.increaseShowCount(statusEvent.getPlatformId());
			break;
		// 关闭 或者 显示出错的时候 释放资源
		case 14:
		case 16:
			Logger.d(TAG, "unbind " + statusEvent.getOurBlockId() + " " + statusEvent.getPlatformId());
			platformContainer.unbind(statusEvent.getPlatformId());
			break;
		default:
			break;
		}
	}

	/**
	 * Unbind all the platforms under the block
	 */
	public void releaseAdResource(String blockId) {
		// Unbinds every platform under the block directly, whichever block it is bound to, without
		// going through the container's unbind.
		Set<BaseBannerPlatform> platforms = platformContainer.getPlatforms(blockId);
		for (BaseBannerPlatform item : platforms) {
			item.unbind();
		}
	}
}
