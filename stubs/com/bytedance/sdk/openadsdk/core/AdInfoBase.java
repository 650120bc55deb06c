/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.core;

/** In older SDK versions d holds the ad data; in newer ones c holds it and d the ad's type. */
public class AdInfoBase {
    public Object c;
    public Object d;
}
