/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.impl.CallbackVisitor;

public class CBImpressionActivity extends Activity {
    public CallbackVisitor b;
}
