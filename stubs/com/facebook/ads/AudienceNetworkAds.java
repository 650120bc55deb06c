/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
