/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

import com.fyber.inneractive.sdk.flow.FullscreenController;

public class InneractiveFullscreenAdActivity extends Activity {
    public FullscreenController g;
}
