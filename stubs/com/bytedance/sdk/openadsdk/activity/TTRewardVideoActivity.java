/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** Z: the app's listener. */
public class TTRewardVideoActivity extends TTBaseVideoActivity {
    public TTRewardVideoAd.RewardAdInteractionListener Z;
}
