/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk;

public class Chartboost {
    public static String SDK_VERSION = "8.4.3";
    public static ChartboostDelegate delegate;

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static a getDelegate() {
        return delegate;
    }

    public static void setDelegate(ChartboostDelegate value) {
        delegate = value;
    }
}
