/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
