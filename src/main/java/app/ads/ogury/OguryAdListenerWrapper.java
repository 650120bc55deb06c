/*
 * Stands in for the Ogury ad's own listener. Clicks and closes go first to the adapter's
 * AdListener, and then every callback is passed on to the original delegate when one exists.
 */
package app.ads.ogury;

import ads.network.AdListener;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryAdListener;

public class OguryAdListenerWrapper implements OguryAdListener {

    public AdListener listener;
    public OguryAdListener delegate;

    public OguryAdListenerWrapper(OguryAdListener delegate, AdListener listener) {
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public void onAdClicked() {
        // listener is called without a null check, so it must be set; the delegate may be null.
        listener.onClick();

        if (delegate != null)
            delegate.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        listener.onClose();

        if (delegate != null)
            delegate.onAdClosed();
    }

    @Override
    public void onAdDisplayed() {
        // Display, error and load are only forwarded; impressions are reported from the activity
        // start hook instead.
        if (delegate != null)
            delegate.onAdDisplayed();
    }

    @Override
    public void onAdError(OguryError er) {
        if (delegate != null)
            delegate.onAdError(er);
    }

    @Override
    public void onAdLoaded() {
        if (delegate != null)
            delegate.onAdLoaded();
    }
}
