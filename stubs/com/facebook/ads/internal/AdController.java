/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

import android.content.Intent;

/** A05: the launching Intent (placementId, viewType, ad data bundle); A09: the ad's view holder. */
public class AdController {
    public Intent A05;
    public AdViewHolder A09;
}
