package com.valretix.banner.platform;

import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.banner.bean.BannerExtraParams;
import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.Logger;
import com.valretix.factory.PlatformFactory;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Support platform to query, add, delete, bind operations
 * 
 */
public class BannerPlatformContainer {

	private static final String TAG = "ValretixAds_BannerPlatformContainer";

	/**
	 * This is the internal storage, used to manage third-party SDK platform
	 */
	private BlockPlatformMap<BaseBannerPlatform> platformMap = new BlockPlatformMap<>();
	private Map<String, Integer> showLimits = new HashMap<>();

	/**
	 * Day key is year * 10000 + month * 100 + day of month, with Calendar.MONTH counting from 0.
	 * For example, March 5, 2026 gives 2026 * 10000 + 2 * 100 + 5 = 20260205.
	 */
	private int getDateKey() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
	}

	private String generatePlatformId(String appKey, String thirdBlockId) {
		return BaseBannerPlatform.generateId(appKey == null ? "" : appKey, thirdBlockId == null ? "" : thirdBlockId);
	}

	/**
	 * A platform with no configured limit is never allowed to show, and a limit of 0 means
	 * unlimited. Counts live in PrefUtil, so they carry across process restarts.
	 */
	private boolean checkShowLimit(String id) {
		Integer limit = showLimits.get(id);

		if (limit == null) {
			Logger.e(TAG, "No showLimit config [id=" + id + "]");
			return false;
		} else if (limit == 0) {
			return true;
		}

		// The stored count is reset to 0 the first time a check runs on a newer day key than the
		// last recorded show.
		if (isDayExpired(id)) {
			PrefUtil.putInt(getShowCountKey(id), 0);
		}

		boolean hasShowOpportunity = PrefUtil.getInt(getShowCountKey(id), 0) < limit;

		if (!hasShowOpportunity) {
			ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(getPlatform(id).getLockOurBlockId())
					.setEventType("1706");
			ReportHelper.getInstance().reportBanner(builder);
			Logger.i(TAG, "Platform showLimit no pass [id=" + id + "]");
		}
		return hasShowOpportunity;
	}

	private boolean isDayExpired(String id) {
		return getDateKey() > PrefUtil.getInt(getShowTimeKey(id), 0);
	}

	private String getShowCountKey(String id) {
		return id + "ShowCount";
	}

	private String getShowTimeKey(String id) {
		return id + "TimeKey";
	}

	/**
	 * Bind the platform to ads unit block
	 * 
	 * @param ourBlockId
	 *            ads unit block id
	 * @param id
	 *            third-party platform id
	 */
	public void bind(String ourBlockId, String id) {
		// Binds only a platform listed under this block that is currently unbound. A platform held
		// by another block is left untouched.
		BaseBannerPlatform platform = platformMap.getPlatformById(id);
		if (platform != null && platformMap.getPlatformIdsCopy(ourBlockId).contains(id) && platform.isNoBind()) {
			platform.bind(ourBlockId);
		} else {
			Logger.w(TAG, "Can't bind " + id);
		}
	}

	/**
	 * Whether to contain the information of the specified ads unit block
	 */
	public boolean containBlock(String ourBlockId) {
		return platformMap.containBlock(ourBlockId);
	}

	/**
	 * Initialize the platforms and parse the configuration information
	 * <p>
	 * The initialization here involves the changes of additions, deletions, and
	 * modifications
	 * </p>
	 * <p>
	 * Depending on the configuration, the corresponding platform is held and
	 * the platform corresponding to the deletion configuration information is
	 * removed
	 * 
	 * @param ourBlockId
	 *            ads unit block id
	 * @param platformInfoList
	 *            Configuration information list
	 */
	public void createPlatforms(String ourBlockId, Set<BannerPlatformBean> platformInfoList) {
		if (TextUtils.isEmpty(ourBlockId) || null == platformInfoList) {
			return;
		}

		if (platformInfoList.isEmpty()) {
			Logger.i(TAG, "There is no configuration information that can be used to create" + " platforms");
			return;
		}
		Set<String> needRemovePlaformIds = platformMap.getPlatformIdsCopy(ourBlockId);
		for (BannerPlatformBean platformInfo : platformInfoList) {
			String platformName = platformInfo.getThirdName();
			String thirdAppKey = platformInfo.getThirdAppKey();
			String thirdAppSecret = platformInfo.getThirdAppSecret();
			String thirdBlockId = platformInfo.getThirdBlockId();
			// The id comes from app key plus third-party block id, with null treated as "". Blocks
			// sharing the same third-party config therefore share one platform instance and its
			// binding.
			String platformId = generatePlatformId(thirdAppKey, thirdBlockId);
			BaseBannerPlatform platform = platformMap.getPlatformById(platformId);
			// Extra params are set only on newly created platforms. A platform that already exists
			// keeps its earlier interval.
			if (platform == null) {
				platform = PlatformFactory.get().createBanner(platformName, thirdAppKey, thirdAppSecret, thirdBlockId);
				if (platform == null) {
					Logger.w(TAG, "Can't create platform " + platformName);
					continue;
				}
				platform.setExtraParams(new BannerExtraParams().setInterval(platformInfo.getInterval()));
			}
			// Every id left in this copy after the loop was dropped from the config. Only its link
			// to this block is removed, and the platform object stays for other blocks.
			needRemovePlaformIds.remove(platform.getId());
			// Show limits are refreshed even for existing platforms, so a config change takes
			// effect without recreating them.
			showLimits.put(platform.getId(), platformInfo.getShowLimit());
			platformMap.putPlatform(ourBlockId, platform);
		}
		for (String platformId : needRemovePlaformIds) {
			platformMap.removeRelationship(ourBlockId, platformId);
		}
	}

	/**
	 * Get the platforms that are not bound, or are bound to this block and
	 * still within their show limit
	 */
	public Set<BaseBannerPlatform> getNoBindPlatforms(String ourBlockId) {
		Set<BaseBannerPlatform> platforms = getPlatforms(ourBlockId);
		Set<BaseBannerPlatform> noBindPlatform = new HashSet<>();
		for (BaseBannerPlatform platform : platforms) {
			// && binds tighter than ||, so an unbound platform is returned without a show-limit
			// check. Only a platform already bound to this block is checked.
			if (platform.isNoBind() || platform.isBindByBlock(ourBlockId) && checkShowLimit(platform.getId())) {
				noBindPlatform.add(platform);
			} else {
				Logger.d(TAG, platform.getId() + " had already been bind");
			}
		}
		return noBindPlatform;
	}

	/**
	 * Get the specified platform
	 */
	public BaseBannerPlatform getPlatform(String id) {
		return platformMap.getPlatformById(id);
	}

	public String getPlatformClassName(String id) {
		BaseBannerPlatform platform = platformMap.getPlatformById(id);
		return platform == null ? "" : platform.getClass().getSimpleName();
	}

	/**
	 * According to the unique identification of the ads unit block, get all the
	 * platforms under the block
	 */
	public Set<BaseBannerPlatform> getPlatforms(String ourBlockId) {
		return platformMap.getPlatforms(ourBlockId);
	}

	/**
	 * get available platforms
	 * <p>
	 * i.e. bound to the block, in the ready status and within the show limit
	 * </p>
	 * 
	 * @param ourBlockId
	 *            ads unit block id
	 */
	public Set<BaseBannerPlatform> getReadyPlatforms(String ourBlockId) {
		Set<BaseBannerPlatform> platforms = getPlatforms(ourBlockId);
		Set<BaseBannerPlatform> readyPlatforms = new HashSet<>();
		for (BaseBannerPlatform platform : platforms) {
			if (platform.isBindByBlock(ourBlockId) && (platform.getStatus() == 11)
					&& checkShowLimit(platform.getId())) {
				readyPlatforms.add(platform);
			}
		}
		return readyPlatforms;
	}

	/**
	 * Nothing is recorded when the limit is missing or unlimited. Otherwise the day key is stamped
	 * so the next day's check resets the count.
	 */
	public void increaseShowCount(String id) {
		Integer limit = showLimits.get(id);
		if (limit == null || limit == 0) {
			return;
		}
		PrefUtil.putInt(getShowTimeKey(id), getDateKey());
		int beforeShowCount = PrefUtil.getInt(getShowCountKey(id), 0);
		PrefUtil.putInt(getShowCountKey(id), ++beforeShowCount);
	}

	/**
	 * Unbind platform
	 * 
	 * @param id
	 *            platform id
	 */
	public void unbind(String id) {
		BaseBannerPlatform platform = platformMap.getPlatformById(id);
		if (platform != null) {
			platform.unbind();
		} else {
			Logger.w(TAG, "platform is null");
		}
	}
}
