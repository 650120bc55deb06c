/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;

/** c: the app's events listener. */
public class ControllerBase {
    public InneractiveFullscreenAdEventsListener c;
}
