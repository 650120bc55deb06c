/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.mobileads;

import com.mopub.network.AdLoader;

import java.util.HashMap;

public class RewardedAdsLoaders {
    public HashMap<String, AdLoader> mAdUnitToAdLoader = new HashMap<>();
}
