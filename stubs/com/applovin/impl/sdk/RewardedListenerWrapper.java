/* Stand-in for the AppLovin SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.applovin.impl.sdk;

/** The SDK's own wrapper around a rewarded ad's listeners: b load, c display, d click, e video. */
public class RewardedListenerWrapper {
    public Object b;
    public Object c;
    public Object d;
    public Object e;
}
