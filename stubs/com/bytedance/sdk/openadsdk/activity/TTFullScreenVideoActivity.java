/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/** Y: the app's listener. */
public class TTFullScreenVideoActivity extends TTBaseVideoActivity {
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener Y;
}
