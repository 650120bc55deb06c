/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.common;

import com.ogury.ed.OguryAdListener;

/** b: the app's listener. */
public class AdCommunicator {
    public OguryAdListener b;
}
