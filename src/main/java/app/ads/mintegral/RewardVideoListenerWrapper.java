/*
 * Replaces the SDK's rewarded video listener when MintegralActivityWatcher sees a rewarded ad.
 * onAdClose and onVideoAdClicked tell the adapter first, and then every callback is forwarded to
 * the original listener if there was one.
 */
package app.ads.mintegral;

import ads.network.AdListener;

import com.mbridge.msdk.out.RewardVideoListener;

public class RewardVideoListenerWrapper implements RewardVideoListener {
    /**
     * Null when the SDK had no listener set; each method checks for this before forwarding.
     */
    public RewardVideoListener delegate;
    public AdListener adapter;

    public RewardVideoListenerWrapper(RewardVideoListener delegate, AdListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void onAdClose(boolean b, String s, float v) {
        // Sends the dismissal event and clears the session whatever the reward arguments are.
        adapter.onClose();
        if (delegate != null) {
            delegate.onAdClose(b, s, v);
        }
    }

    @Override
    public void onAdShow() {
        // Forward only: the impression comes from the watcher.
        if (delegate != null) {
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
        if (delegate != null) {
            // Show failures are not reported, so the adapter's session stays open.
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
            // Completion is not reported; the dismissal time comes from onAdClose.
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
