/* Stand-in for the AdColony SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.adcolony.sdk;

import java.util.HashMap;

/** c: the loaded pages by id, filled while the ad loads. */
public class AdPages {
    public volatile HashMap<Integer, Object> c = new HashMap<>();
}
