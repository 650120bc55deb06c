/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.ogury.sdk;

import android.content.Context;

public class Ogury {
    public static String SDK_VERSION = "5.3.0";
    public static volatile boolean started;

    public static void start(Context context) {
        started = true;
    }

    /** Empty until the SDK is started. */
    public static String getSdkVersion() {
        return started ? SDK_VERSION : "";
    }
}
