/* Stand-in for the AdColony SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.adcolony.sdk;

/** a: the app's listener; b: the ad's pages; i: the zone id; j: the click-through URL. */
public class AdColonyInterstitial {
    public AdColonyInterstitialListener a;
    public AdPages b = new AdPages();
    public String i;
    public String j;
}
