/* Stand-in for the AdColony SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.adcolony.sdk;

import android.app.Activity;

public class AdColonyInterstitialActivity extends Activity {
    public AdColonyInterstitial m;
}
