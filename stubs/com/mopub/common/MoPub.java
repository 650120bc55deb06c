/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.common;

public class MoPub {
    public static String SDK_VERSION = "5.16.4";
    public static volatile boolean sSdkInitialized;
}
