/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.common;

/** a: the ad unit id; c: the format, "interstitial" or "optin_video". */
public class AdConfig {
    public String a;
    public String c;
}
