/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

public class ImpressionsEmitter {
    public static final List<Object> listeners = new ArrayList<>();

    public static void removeListener(Object listener) {
        listeners.remove(listener);
    }
}
