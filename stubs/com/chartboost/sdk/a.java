/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk;

/** The delegate type the SDK hands out. */
public interface a {
}
