/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren;

public class Vungle {
}
