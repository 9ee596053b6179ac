/* Stand-in for the Mintegral SDK's RewardVideoListener. */
package com.mintegral.msdk.out;

/**
 * Load, show, click and close callbacks of one reward video unit.
 */
public interface RewardVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean complete, String rewardName, float rewardAmount);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);
}
