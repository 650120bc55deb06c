/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

import android.widget.TextView;

public class VideoPlayerBase {
    public TextView A03;
}
