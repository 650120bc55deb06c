/*
 * Replaces the SDK's interstitial video listener, as installed by
 * MintegralActivityWatcher.wrapListener for interstitial ads. onAdClose and onVideoAdClicked
 * notify the adapter before forwarding. The other callbacks only forward, and each forward is
 * skipped when there was no original listener.
 */
package app.ads.mintegral;

import ads.network.AdListener;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

public class InterstitialVideoListenerWrapper implements InterstitialVideoListener {
    /**
     * Null when the SDK had no listener in the field being replaced.
     */
    public InterstitialVideoListener delegate;
    public AdListener adapter;

    public InterstitialVideoListenerWrapper(InterstitialVideoListener delegate, AdListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void onAdClose(boolean b) {
        // Sends the dismissal event and clears the adapter's session; the close flag b is not
        // looked at.
        adapter.onClose();
        if (delegate != null) {
            delegate.onAdClose(b);
        }
    }

    @Override
    public void onAdCloseWithIVReward(boolean b, int i) {
        // Does not notify the adapter; dismissal is tracked only through onAdClose.
        if (delegate != null) {
            delegate.onAdCloseWithIVReward(b, i);
        }
    }

    @Override
    public void onAdShow() {
        if (delegate != null) {
            // Forward only: the impression comes from the watcher when the activity starts.
            delegate.onAdShow();
        }
    }

    @Override
    public void onEndcardShow(String s, String s1) {
        if (delegate != null) {
            delegate.onEndcardShow(s, s1);
        }
    }

    @Override
    public void onLoadSuccess(String s, String s1) {
        if (delegate != null) {
            delegate.onLoadSuccess(s, s1);
        }
    }

    @Override
    public void onShowFail(String s) {
        // Show failures are not reported, so the adapter's session stays open until a close or the
        // next impression.
        if (delegate != null) {
            delegate.onShowFail(s);
        }
    }

    @Override
    public void onVideoAdClicked(String s, String s1) {
        // The adapter is called before the delegate, so the click is tracked even if the delegate
        // throws.
        adapter.onClick();
        if (delegate != null) {
            delegate.onVideoAdClicked(s, s1);
        }
    }

    @Override
    public void onVideoComplete(String s, String s1) {
        if (delegate != null) {
            delegate.onVideoComplete(s, s1);
        }
    }

    @Override
    public void onVideoLoadFail(String s) {
        if (delegate != null) {
            delegate.onVideoLoadFail(s);
        }
    }

    @Override
    public void onVideoLoadSuccess(String s, String s1) {
        if (delegate != null) {
            delegate.onVideoLoadSuccess(s, s1);
        }
    }
}
