/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** a: the creative id; b: the click target; g: the end card. */
public class CreativeTarget {
    public String a;
    public String b;
    public EndCard g = new EndCard();
}
