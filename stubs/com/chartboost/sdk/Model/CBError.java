/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { INTERNAL, NO_AD_FOUND }

    public enum CBClickError { URI_INVALID, INTERNAL }
}
