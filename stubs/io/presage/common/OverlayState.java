/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.common;

/** w: the shown ad's asset; i: the loaded ads. */
public class OverlayState {
    public AdAsset w = new AdAsset();
    public AdsConfig i = new AdsConfig();
}
