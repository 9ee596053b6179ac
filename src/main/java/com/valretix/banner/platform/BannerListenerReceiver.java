/*
 * Turns platform status events into callbacks on the listeners that the banner code registers. The
 * constructor subscribes the instance to the shared PlatformStatusListener, so events arrive
 * through receiveLoadStatus and receiveShowStatus. Load events are matched to a LoadReceiver by
 * our block id, and show events to a ShowReceiver by platform id. A LoadReceiver counts failures
 * across all platforms loading for one block and reports one outcome, while a ShowReceiver passes
 * each show event straight on.
 */
package com.valretix.banner.platform;

import com.valretix.common.utils.Logger;
import com.valretix.listener.BannerLoadListener;
import com.valretix.listener.BannerShowListener;
import com.valretix.platform.core.PlatformStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to receive and distribute a lot of platform states
 * 
 */
public class BannerListenerReceiver implements PlatformStatusListener.StatusSubscriber {

	private static final String TAG = "ValretixAds_BannerListenerReceiver";

	private Map<String, LoadReceiver> loadReceivers = new HashMap<>();
	private Map<String, ShowReceiver> showReceivers = new HashMap<>();

	public BannerListenerReceiver() {
		PlatformStatusListener.get().subscribe(this);
	}

	@Override
	public void receiveLoadStatus(PlatformStatusListener.StatusEvent statusEvent) {
		// A missing receiver is only logged; the switch below still runs, and each case skips the
		// call.
		LoadReceiver receiver = loadReceivers.get(statusEvent.getOurBlockId());
		if (receiver == null) {
			Logger.d(TAG, statusEvent.getOurBlockId() + " no set " + "loadReceiver");
		}
		switch (statusEvent.getLifeCode()) {
		case 11:
			if (receiver != null) {
				receiver.onLoaded();
			}
			break;
		case 12:
			if (receiver != null) {
				receiver.onPlatformFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveShowStatus(PlatformStatusListener.StatusEvent statusEvent) {
		// Show receivers are stored per platform id, so this lookup uses getPlatformId rather than
		// the block id.
		ShowReceiver receiver = showReceivers.get(statusEvent.getPlatformId());
		if (receiver == null) {
			Logger.d(TAG, statusEvent.getOurBlockId() + " no set " + "showReceiver");
		}
		switch (statusEvent.getLifeCode()) {
		case 14:
			if (receiver != null) {
				receiver.onShowFailed(statusEvent.getMsg());
			}
			break;
		case 13:
			if (receiver != null) {
				receiver.onShown();
			}
			break;
		case 15:
			if (receiver != null) {
				receiver.onClicked();
			}
			break;
		case 16:
			if (receiver != null) {
				receiver.onClosed();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces any earlier receiver for the block, which resets its loaded flag, failed flag and
	 * failure count. platformCount is how many failures must arrive before the load is reported as
	 * failed.
	 */
	public void registerLoadReceiver(String blockId, BannerLoadListener listener, int platformCount) {
		loadReceivers.put(blockId, new LoadReceiver(blockId, listener, platformCount));
	}

	public void registerShowReceiver(String platformId, String ourBlockId, BannerShowListener listener) {
		// Keeps one receiver per platform id; a later registration for the same platform replaces
		// the earlier one.
		showReceivers.put(platformId, new ShowReceiver(ourBlockId, listener));
	}

	private class ShowReceiver {
		private String blockId;
		private BannerShowListener listener;

		ShowReceiver(String blockId, BannerShowListener listener) {
			this.blockId = blockId;
			this.listener = listener;
		}

		void onClicked() {
			if (null != listener) {
				listener.onAdClicked(blockId);
			}
		}

		void onShowFailed(String msg) {
			Logger.w(TAG, "[blockId = " + blockId + "] show failed! error : " + msg);
			if (null != listener) {
				listener.onAdError(blockId, 1002, "Ad show failed." + "because " + msg);
			}
		}

		void onShown() {
			Logger.i(TAG, "[blockId = " + blockId + "] show successful!");
			if (null != listener) {
				listener.onAdDisplay(blockId);
			}
		}

		void onClosed() {
			if (null != listener) {
				listener.onAdClose(blockId);
			}
		}
	}

	private class LoadReceiver {
		private String blockId;
		private BannerLoadListener listener;
		private boolean loaded = false;
		private boolean failed = false;
		private int failCount = 0;
		private int platformCount = 0;

		LoadReceiver(String blockId, BannerLoadListener listener, int platformCount) {
			this.blockId = blockId;
			this.listener = listener;
			this.platformCount = platformCount;
		}

		void onLoaded() {
			if (loaded) {
				return;
			}
			loaded = true;
			Logger.i(TAG, "[blockId = " + blockId + "] load successful!");
			if (null != listener) {
				listener.onAdLoaded(blockId);
			}
		}

		/**
		 * Each failure counts once. With platformCount 3, the first two failures only raise
		 * failCount, and the third sets failed and calls onAdLoadFailed with 1001. Once either
		 * flag is set, further failures are ignored. onLoaded checks only loaded, so a success
		 * that arrives after the failure report still reaches the listener.
		 */
		void onPlatformFailed() {
			if (loaded || failed) {
				return;
			}

			failCount++;

			// Only report the failure once every platform of the block has failed
			if (failCount >= platformCount) {
				failed = true;
				Logger.w(TAG, "All of platforms load failed [blockId = " + blockId + "]");
				if (null != listener) {
					listener.onAdLoadFailed(blockId, 1001, "No AD ready.");
				}
			}
		}
	}
}
