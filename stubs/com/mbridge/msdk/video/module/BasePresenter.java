/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.video.module;

/** m: the rewarded or interstitial presenter. */
public class BasePresenter {
    public Object m;
}
