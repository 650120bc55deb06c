/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.adapter.custom.mopub;

public class MBridgeCustomAdapterConfiguration {
    public static String SDK_VERSION = "16.0.11";
}
