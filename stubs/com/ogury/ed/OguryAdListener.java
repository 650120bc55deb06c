/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryAdListener {
    void onAdLoaded();
    void onAdDisplayed();
    void onAdClicked();
    void onAdClosed();
    void onAdError(OguryError error);
}
