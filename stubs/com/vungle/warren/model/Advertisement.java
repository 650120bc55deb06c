/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren.model;

import com.google.gson.internal.LinkedTreeMap;

public class Advertisement {
    public String videoUrl;
    public String videoIdentifier;
    public String ctaUrl;
    public LinkedTreeMap<String, Object> templateSettings = new LinkedTreeMap<>();
}
