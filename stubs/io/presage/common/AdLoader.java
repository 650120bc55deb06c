/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package io.presage.common;

public class AdLoader extends AdBase {
}
