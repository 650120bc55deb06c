/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.interstitialvideo.a;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

/** The interstitial video presenter; a: the app's listener. */
public class a {
    public InterstitialVideoListener a;
}
