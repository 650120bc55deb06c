/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

import android.view.ViewGroup;

/** A00: the ad content view; A05: the carousel's cards. */
public class AdViewHolder extends AdViewHolderBase {
    public ContentView A00;
    public ViewGroup A05;
}
