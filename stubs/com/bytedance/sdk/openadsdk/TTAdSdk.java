/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static String SDK_VERSION = "4.5.0.4";
    public static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
