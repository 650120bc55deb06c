/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren.ui;

import com.vungle.warren.AdActivity;

public class VungleActivity extends AdActivity {
}
