/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.video.bt.module.b;

import com.mbridge.msdk.out.RewardVideoListener;

/** The rewarded video presenter; a: the app's listener. */
public class a {
    public RewardVideoListener a;
}
