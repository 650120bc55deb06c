/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    public String clickURL;
    public String campaignUnitId;
    public String videoUrlEncode;

    public String getClickURL() {
        return clickURL;
    }

    public String getCampaignUnitId() {
        return campaignUnitId;
    }

    public String getVideoUrlEncode() {
        return videoUrlEncode;
    }
}
