/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

/** A0D: the ad's JSON model. */
public class AdDataBundleBase {
    public String A0D;
}
