/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk.core;

public class AdInfoHolder extends AdInfoModel {
}
