/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;

/** A: the material; N: the slot; d: the click target. */
public class AdData {
    public Material A = new Material();
    public AdSlot N;
    public String d;
}
