/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** x: the ad markup; z: the ad the response holds. */
public class AdContentBase {
    public String x;
    public RedeemableAd z = new RedeemableAd();
}
