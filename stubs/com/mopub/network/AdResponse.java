/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.network;

public class AdResponse {
    public ImpressionData impressionData;

    public ImpressionData getImpressionData() {
        return impressionData;
    }
}
