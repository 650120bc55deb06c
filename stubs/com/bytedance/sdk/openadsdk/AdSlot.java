/* Stand-in for the Pangle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;

    public AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }
}
