/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren.ui.contract;

import com.vungle.warren.error.VungleException;

public interface AdContract {
    interface AdvertisementPresenter {
        interface EventListener {
            void onNext(String tag, String value, String placementId);

            void onError(VungleException exception, String placementId);
        }
    }
}
