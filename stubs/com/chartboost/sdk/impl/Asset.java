/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk.impl;

/** b: the asset's kind ("video/..." for a video body); c: its URL. */
public class Asset {
    public String b;
    public String c;

    public Asset(String kind, String url) {
        b = kind;
        c = url;
    }
}
