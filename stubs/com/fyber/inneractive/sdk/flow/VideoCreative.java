/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** q: the placement; r: the creative's target. */
public class VideoCreative extends VideoCreativeBase {
    public Placement q = new Placement();
    public CreativeTarget r = new CreativeTarget();
}
