/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads;

public class BuildConfig {
    public static String VERSION_NAME = "6.5.0";
}
