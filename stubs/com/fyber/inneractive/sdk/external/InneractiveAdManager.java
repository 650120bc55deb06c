/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String VERSION = "8.1.5";

    public static String getVersion() {
        return VERSION;
    }
}
