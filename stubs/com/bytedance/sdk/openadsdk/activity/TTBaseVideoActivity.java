/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

/** The shown ad's info, under aT in older SDK versions and under P in newer ones. */
public class TTBaseVideoActivity extends Activity {
    public Object aT;
    public Object P;
}
