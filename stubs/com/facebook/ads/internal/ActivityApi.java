/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

/** The activity's implementation; A01 holds the shown ad's controller. */
public class ActivityApi {
    public AdController A01 = new AdController();
}
