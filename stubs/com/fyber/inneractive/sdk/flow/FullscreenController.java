/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** t: the spot's display type; u: the spot's content; v: the unit config's display type; n: the unit config's content. */
public class FullscreenController extends ControllerMid {
    public DisplayType t;
    public SpotContent u;
    public DisplayType v;
    public AdContent n;
}
