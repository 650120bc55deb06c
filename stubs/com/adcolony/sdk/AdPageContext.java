/* Stand-in for the AdColony SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.adcolony.sdk;

import org.json.JSONObject;

/** b: the ad's info JSON. */
public class AdPageContext {
    public JSONObject b;
}
