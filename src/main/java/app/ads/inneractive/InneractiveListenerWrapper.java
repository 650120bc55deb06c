/*
 * Replaces the SDK's fullscreen ad listener after InneractiveActivityWatcher swaps it in. Clicks
 * and dismissals are reported to the adapter first; every callback, these two included, is then
 * passed to the original listener when there was one. The other four callbacks only forward.
 */
package app.ads.inneractive;

import ads.network.AdListener;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

public class InneractiveListenerWrapper implements InneractiveFullscreenAdEventsListener {
    /**
     * May be null when the SDK had no listener set; each method checks for this before forwarding.
     */
    public InneractiveFullscreenAdEventsListener delegate;
    public AdListener adapter;

    public InneractiveListenerWrapper(InneractiveFullscreenAdEventsListener delegate, AdListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        // The adapter is called before the delegate, so the click is tracked even if the delegate
        // throws.
        adapter.onClick();
        if (delegate != null) {
            delegate.onAdClicked(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        // onClose sends the dismissal event and ends the adapter's current session.
        adapter.onClose();
        if (delegate != null) {
            delegate.onAdDismissed(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        // Display errors are not reported to the adapter, so its session stays open until a
        // dismissal.
        if (delegate != null) {
            delegate.onAdEnteredErrorState(inneractiveAdSpot, adDisplayError);
        }
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // Forward only: the adapter's impression is triggered by the watcher, not by this
        // callback.
        if (delegate != null) {
            delegate.onAdImpression(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        if (delegate != null) {
            delegate.onAdWillCloseInternalBrowser(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        if (delegate != null) {
            delegate.onAdWillOpenExternalApp(inneractiveAdSpot);
        }
    }
}
