/* Stand-in for the AppLovin SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.applovin.impl.sdk;

/** a: the end card image, or the HTML of an HTML ad; b: the video URL. */
public class FullscreenAd extends AppLovinAdBase {
    public String a;
    public String b;
}
