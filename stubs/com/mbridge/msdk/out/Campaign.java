/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.out;

public class Campaign {
    public String packageName = "";
    public String id;
    public String iconUrl;
    public String imageUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
