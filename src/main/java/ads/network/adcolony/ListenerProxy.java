/*
 * Stands in for the interstitial's own listener: clicks and closes go to the AdListener first and
 * are then forwarded, while the other four callbacks are only forwarded. The wrapped listener may
 * be null, in which case only the AdListener hears anything.
 */
package ads.network.adcolony;

import ads.network.AdListener;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class ListenerProxy extends AdColonyInterstitialListener {

    public AdColonyInterstitialListener delegate;
    public AdListener adListener;

    public ListenerProxy(AdColonyInterstitialListener listener, AdListener adapter) {
        delegate = listener;
        adListener = adapter;
    }

    @Override
    public void onClicked(AdColonyInterstitial ad) {
        // Reported before forwarding, so tracking runs even if the wrapped listener throws.
        this.adListener.onClick();
        if(delegate != null) {
            delegate.onClicked(ad);
        }
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        this.adListener.onClose();
        if(delegate != null) {
            delegate.onClosed(ad);
        }
    }

    @Override
    public void onExpiring(AdColonyInterstitial ad) {
        if(delegate != null) {
            delegate.onExpiring(ad);
        }
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        if(delegate != null) {
            delegate.onOpened(ad);
        }
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        if(delegate != null) {
            delegate.onRequestFilled(ad);
        }
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        if(delegate != null) {
            delegate.onRequestNotFilled(zone);
        }
    }

}
