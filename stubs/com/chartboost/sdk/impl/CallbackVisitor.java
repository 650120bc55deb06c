/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk.impl;

/** e: the shown ad. */
public class CallbackVisitor {
    public ChartboostAd e;
}
