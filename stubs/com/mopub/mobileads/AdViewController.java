/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.mobileads;

import com.mopub.network.AdResponse;

public class AdViewController {
    public AdResponse mAdResponse;
}
