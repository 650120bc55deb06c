/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.common;

/** b: the ad's key; n: its config; i: the click target; c: the HTML; h: the creative id. */
public class AdAsset {
    public String b;
    public AdConfig n = new AdConfig();
    public String i;
    public String c;
    public String h;
}
