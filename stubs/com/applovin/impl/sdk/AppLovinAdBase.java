/* Stand-in for the AppLovin SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

import org.json.JSONObject;

public abstract class AppLovinAdBase implements AppLovinAd {
    public JSONObject fullResponse = new JSONObject();
    public JSONObject adObject = new JSONObject();
}
