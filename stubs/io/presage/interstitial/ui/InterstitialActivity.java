/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.interstitial.ui;

import android.app.Activity;

import io.presage.common.OverlayState;

public class InterstitialActivity extends Activity {
    public OverlayState b;
}
