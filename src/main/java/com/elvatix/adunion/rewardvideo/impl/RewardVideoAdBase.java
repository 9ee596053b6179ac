package com.elvatix.adunion.rewardvideo.impl;

import com.elvatix.adunion.rewardvideo.api.RewardVideoAdApi;

/**
 * Base of the reward videos: each passes its SDK callbacks to the caller through the forwarder.
 */
public abstract class RewardVideoAdBase implements RewardVideoAdApi {
    protected final VideoAdForwarder forwarder = new VideoAdForwarder();
}
