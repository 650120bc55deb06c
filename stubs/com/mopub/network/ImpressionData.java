/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.network;

public class ImpressionData {
    public String country;
    public String adUnitId;
    public Double publisherRevenue;

    public String getCountry() {
        return country;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }
}
