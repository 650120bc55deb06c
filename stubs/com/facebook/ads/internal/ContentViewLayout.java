/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

/** A05: the video player of a video ad, or the call-to-action text of an image ad. */
public class ContentViewLayout extends ContentViewBase {
    public Object A05;
}
