/* Stand-in for the Chartboost SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.chartboost.sdk.impl;

import java.util.HashMap;

/** c: the assets by template key; d: template parameters; h: the response JSON; k: the video's click target. */
public class AdUnitData {
    public HashMap<String, Object> c = new HashMap<>();
    public HashMap<String, Object> d = new HashMap<>();
    public String h;
    public String k;
}
