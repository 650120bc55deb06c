/* Stand-in for the Vungle SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.vungle.warren;

import android.app.Activity;

import com.vungle.warren.ui.contract.AdContract;

public abstract class AdActivity extends Activity {
    public AdContract.AdvertisementPresenter.EventListener bus;
    public String placementId;
    public Object presenter;
}
