/* Stand-in for the Ogury SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.ogury.core;

public class OguryError extends Exception {
    public OguryError(String message) {
        super(message);
    }
}
