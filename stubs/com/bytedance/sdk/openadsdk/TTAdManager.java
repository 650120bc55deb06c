/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    /** Empty until the SDK is initialised. */
    public String getSDKVersion() {
        return TTAdSdk.initialized ? TTAdSdk.SDK_VERSION : "";
    }
}
