/*
 * Keeps a many-to-many index between our block ids and platforms. One map holds each block's set
 * of platform ids, and the other holds a single platform instance per id, so blocks that list the
 * same id share the same object. Removing a relationship leaves the block key in place, and
 * removing a platform leaves a null entry for its id.
 */
package com.valretix.banner.platform;

import android.support.annotation.NonNull;

import com.valretix.common.utils.Logger;
import com.valretix.platform.core.Platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * block to platform map
 * 
 * <p>
 * it is a simple index management class
 * </p>
 * 
 * @param <P>
 *            platform, must be a {@link Platform}
 */
public class BlockPlatformMap<P extends Platform> {

	private static final String TAG = "ValretixAds_BlockPlatformMap";

	private Map<String, Set<String>> blockPlatformIds = new HashMap<>();
	private Map<String, P> platforms = new HashMap<>();

	public boolean containBlock(String ourBlockId) {
		return blockPlatformIds.keySet().contains(ourBlockId);
	}

	public Set<String> getAllOurBlockIds() {
		return new HashSet<>(blockPlatformIds.keySet());
	}

	public Set<P> getAllPlatforms() {
		return new HashSet<>(platforms.values());
	}

	public P getPlatformById(String id) {
		return platforms.get(id);
	}

	/**
	 * Returns a new set, so callers can edit it, as createPlatforms does, without changing the
	 * index.
	 */
	public Set<String> getPlatformIdsCopy(String ourBlockId) {
		Set<String> result = new HashSet<>();
		if (blockPlatformIds.get(ourBlockId) != null) {
			result.addAll(blockPlatformIds.get(ourBlockId));
		}
		return result;
	}

	public Set<P> getPlatforms(@NonNull String ourBlockId) {
		Set<P> result = new HashSet<>();
		Set<String> ids = blockPlatformIds.get(ourBlockId);
		if (blockPlatformIds.get(ourBlockId) == null) {
			return result;
		}
		for (String id : ids) {
			// Skips ids whose platform entry removePlatform has set to null.
			if (platforms.get(id) != null) {
				result.add(platforms.get(id));
			}
		}
		return result;
	}

	public void putPlatform(String ourBlockId, @NonNull P platform) {
		// Keeps the first instance stored under an id; a later instance with the same id only adds
		// the block link.
		if (platforms.get(platform.getId()) == null) {
			platforms.put(platform.getId(), platform);
		} else {
			Logger.d(TAG, platform.getId() + " was been created");
		}
		if (blockPlatformIds.get(ourBlockId) == null) {
			blockPlatformIds.put(ourBlockId, new HashSet<String>());
		}

		blockPlatformIds.get(ourBlockId).add(platform.getId());
	}

	public void removePlatform(P platform) {
		for (String ourBlockId : blockPlatformIds.keySet()) {
			removeRelationship(ourBlockId, platform.getId());
		}
		if (platforms.get(platform.getId()) != null) {
			// The id stays as a key with a null value, so getPlatformById returns null for it.
			platforms.put(platform.getId(), null);
		}
	}

	/**
	 * The block stays a key even when its set becomes empty, so containBlock keeps returning true.
	 */
	public void removeRelationship(String ourBlockId, String platformId) {
		Set<String> relationShip = blockPlatformIds.get(ourBlockId);
		if (relationShip != null) {
			relationShip.remove(platformId);
		}
	}
}
