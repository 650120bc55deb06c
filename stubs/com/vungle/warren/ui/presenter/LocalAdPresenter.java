/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren.ui.presenter;

import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;

public class LocalAdPresenter {
    public Placement placement;
    public Advertisement advertisement;
}
