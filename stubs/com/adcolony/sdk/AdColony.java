/* Stand-in for the AdColony SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.adcolony.sdk;

import android.content.Context;

public class AdColony {
    public static String SDK_VERSION = "4.8.0";
    public static volatile boolean configured;

    public static void configure(Context context) {
        configured = true;
    }

    /** Empty until the SDK is configured. */
    public static String getSDKVersion() {
        return configured ? SDK_VERSION : "";
    }
}
