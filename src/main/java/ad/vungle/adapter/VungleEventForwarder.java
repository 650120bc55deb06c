/*
 * Wraps the Vungle presenter's event listener. It translates selected onNext tags into adapter
 * callbacks, then passes every event, errors included, unchanged to the original listener if there
 * is one.
 */
package ad.vungle.adapter;

import ads.network.AdListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vungle.warren.error.VungleException;
import com.vungle.warren.ui.contract.AdContract;

public class VungleEventForwarder implements AdContract.AdvertisementPresenter.EventListener {

    public AdContract.AdvertisementPresenter.EventListener delegate;
    public AdListener adListener;

    public VungleEventForwarder(AdContract.AdvertisementPresenter.EventListener delegate, AdListener adListener) {
        this.delegate = delegate;
        this.adListener = adListener;
    }

    @Override
    public void onError(@NonNull VungleException exception, @Nullable String placementId) {
        if (delegate != null)
            delegate.onError(exception, placementId);
    }

    @Override
    public void onNext(@NonNull String tag, @Nullable String value, @Nullable String placementId) {

        // The adapter is notified before the delegate. For tag "open" only value "adClick" counts
        // as a click; "end" maps to close and "adViewed" to impression. Other tags only reach the
        // delegate.
        switch (tag)
        {
            case "end":
                adListener.onClose();
                break;
            case "open":
                if ("adClick".equals(value))
                    adListener.onClick();
                break;
            case "adViewed":
                adListener.onImpression();
                break;
            default:
                break;
        }

        if (delegate != null)
            delegate.onNext(tag, value, placementId);
    }
}
