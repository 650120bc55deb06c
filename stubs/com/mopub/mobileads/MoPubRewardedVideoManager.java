/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.mobileads;

public class MoPubRewardedVideoManager {
    public static MoPubRewardedVideoManager sInstance;
    public RewardedAdsLoaders rewardedAdsLoaders = new RewardedAdsLoaders();
}
