/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

/** A07: the video or native view (close button in its A05); A0C: the carousel's. */
public class AdViewHolderBase {
    public CloseButtonHolder A07;
    public CloseButtonHolder A0C;
}
