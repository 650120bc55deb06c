/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads;

import android.app.Activity;

import com.facebook.ads.internal.ActivityApi;

public class AudienceNetworkActivity extends Activity {
    public ActivityApi mAudienceNetworkActivityApi = new ActivityApi();
}
