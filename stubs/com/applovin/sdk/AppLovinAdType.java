/* Stand-in for the AppLovin SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.applovin.sdk;

public enum AppLovinAdType {
    REGULAR,
    INCENTIVIZED,
    AUTO_INCENTIVIZED;

    public static AppLovinAdType fromString(String type) {
        for (AppLovinAdType value : values())
            if (value.name().equalsIgnoreCase(type))
                return value;
        return null;
    }
}
