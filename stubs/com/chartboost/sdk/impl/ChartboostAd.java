/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk.impl;

/** c: its kind; m: the location; p: an HTML ad's body; q: the ad's data. */
public class ChartboostAd {
    public CreativeLoadVisitor c = new CreativeLoadVisitor();
    public String m;
    public String p;
    public AdUnitData q = new AdUnitData();
}
