/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.common;

import java.util.HashMap;
import java.util.Map;

/** b: the loaded ad objects by key. */
public class AdsConfig {
    public Map<String, Object> b = new HashMap<>();
}
