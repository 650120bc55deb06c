/* Stand-in for the Audience Network SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.facebook.ads.internal;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One carousel card; A05 is its call-to-action text. */
public class CardBase extends LinearLayout {
    public TextView A05;

    public CardBase(Context context) {
        super(context);
    }
}
