/* Stand-in for the Fyber (Inneractive) SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.fyber.inneractive.sdk.flow;

/** c: the video URL. */
public class VideoCreativeBase {
    public String c;
}
