/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.mobileads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No CREATOR here, so unlike MoPub's AdData this stub can't be unparceled.
 */
public class AdData implements Parcelable {
    public String adUnit;
    public boolean rewarded;
    public String fullAdType;
    public String vastVideoConfigString;
    public String dspCreativeId;
    public String adPayload;

    public String getAdUnit() {
        return adUnit;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public String getFullAdType() {
        return fullAdType;
    }

    public String getVastVideoConfigString() {
        return vastVideoConfigString;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public String getAdPayload() {
        return adPayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUnit);
        dest.writeInt(rewarded ? 1 : 0);
        dest.writeString(fullAdType);
        dest.writeString(vastVideoConfigString);
        dest.writeString(dspCreativeId);
        dest.writeString(adPayload);
    }
}
