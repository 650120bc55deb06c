/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
    void onAdShow();
    void onEndcardShow(String placementId, String unitId);
    void onLoadSuccess(String placementId, String unitId);
    void onShowFail(String error);
    void onVideoAdClicked(String placementId, String unitId);
    void onVideoComplete(String placementId, String unitId);
    void onVideoLoadFail(String error);
    void onVideoLoadSuccess(String placementId, String unitId);
}
