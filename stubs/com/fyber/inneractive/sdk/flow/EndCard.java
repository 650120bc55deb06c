/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** e: the end card URL. */
public class EndCard {
    public String e;
}
