/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.core;

/** f: the image; g: the video URL; h: the app download URL. */
public class Material {
    public String f;
    public String g;
    public String h;
}
