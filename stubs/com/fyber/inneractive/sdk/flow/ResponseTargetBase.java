/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** C: the click target; v: the creative. */
public class ResponseTargetBase {
    public String C;
    public ResponseCreative v = new ResponseCreative();
}
