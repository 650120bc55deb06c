/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** h: the placement; f: the response's target. */
public class RedeemableAdBase {
    public Placement h = new Placement();
    public ResponseTarget f = new ResponseTarget();
}
