/* Stand-in for the AppLovin SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.applovin.impl.adview;

import com.applovin.impl.sdk.AppLovinAdBase;

/** a: the shown ad; l, m, n: its load, display and video listeners. */
public abstract class AdControllerBase {
    public AppLovinAdBase a;
    public Object l;
    public Object m;
    public Object n;
}
