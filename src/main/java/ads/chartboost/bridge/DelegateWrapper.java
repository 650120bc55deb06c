/*
 * Acts as the Chartboost SDK's delegate, forwarding every callback to an optional wrapped delegate
 * while also telling an AdListener about clicks and dismissals. Only interstitial and rewarded
 * video clicks and dismissals reach the listener; the listener runs first and the wrapped delegate
 * after, so if the listener throws, the wrapped delegate is not called. For the boolean "should"
 * queries, the wrapped delegate's answer is returned, or true when there is none, so the SDK goes
 * ahead by default. Every other callback only forwards, and does nothing without a wrapped
 * delegate.
 */
package ads.chartboost.bridge;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import ads.network.AdListener;

public class DelegateWrapper extends ChartboostDelegate {

    /**
     * May be null, as when the SDK had no delegate before wrapping; every forward checks for it.
     */
    public ChartboostDelegate delegate;
    /**
     * Never null-checked, so it must be set before any click or dismiss callback arrives.
     */
    public AdListener listener;

    public DelegateWrapper(ChartboostDelegate delegate, AdListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // With no wrapped delegate the answer is true, so requests proceed.
        return this.delegate != null ? this.delegate.shouldRequestInterstitial(location) : true;
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        return this.delegate != null ? this.delegate.shouldDisplayInterstitial(location) : true;
    }

    @Override
    public void didCacheInPlay(String location) {
        if (this.delegate != null) this.delegate.didCacheInPlay(location);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (this.delegate != null) this.delegate.didDisplayInterstitial(location);
    }

    @Override
    public void didCacheInterstitial(String location) {
        if (this.delegate != null) this.delegate.didCacheInterstitial(location);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        if (this.delegate != null) this.delegate.didFailToLoadInterstitial(location, error);
    }

    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        if (this.delegate != null) this.delegate.didFailToLoadInPlay(location, error);
    }

    @Override
    public void didDismissInterstitial(String location) {
        // For the adapter this sends onAdDismiss and ends the session before the app's own
        // delegate hears of the dismissal.
        listener.onClose();

        if (this.delegate != null) this.delegate.didDismissInterstitial(location);
    }

    @Override
    public void didCloseInterstitial(String location) {
        // Close does not notify the listener; only dismiss does, so one ad produces one close
        // event here.
        if (this.delegate != null) this.delegate.didCloseInterstitial(location);
    }

    @Override
    public void didClickInterstitial(String location) {
        // The click is tracked with the session created at impression time; if there is no
        // session, the adapter ignores it.
        listener.onClick();

        if (this.delegate != null) this.delegate.didClickInterstitial(location);
    }

    @Override
    public void didDisplayMoreApps(String location) {
        if (this.delegate != null) this.delegate.didDisplayMoreApps(location);
    }

    @Override
    public void didCloseMoreApps(String location) {
        if (this.delegate != null) this.delegate.didCloseMoreApps(location);
    }

    @Override
    public void didDismissMoreApps(String location) {
        if (this.delegate != null) this.delegate.didDismissMoreApps(location);
    }

    @Override
    public void didCacheMoreApps(String location) {
        if (this.delegate != null) this.delegate.didCacheMoreApps(location);
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        return this.delegate != null ? this.delegate.shouldDisplayMoreApps(location) : true;
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        if (this.delegate != null) this.delegate.didFailToLoadMoreApps(location, error);
    }

    @Override
    public void didClickMoreApps(String location) {
        if (this.delegate != null) this.delegate.didClickMoreApps(location);
    }

    @Override
    public void didInitialize() {
        if (this.delegate != null) this.delegate.didInitialize();
    }

    @Override
    public void willDisplayVideo(String location) {
        if (this.delegate != null) this.delegate.willDisplayVideo(location);
    }

    @Override
    public void didCompleteInterstitial(String location) {
        if (this.delegate != null) this.delegate.didCompleteInterstitial(location);
    }

    @Override
    public void willDisplayInterstitial(String location) {
        if (this.delegate != null) this.delegate.willDisplayInterstitial(location);
    }

    @Override
    public boolean shouldRequestMoreApps(String location) {
        return this.delegate != null ? this.delegate.shouldRequestMoreApps(location) : true;
    }

    @Override
    public void didFailToRecordClick(String location, CBError.CBClickError error) {
        if (this.delegate != null) this.delegate.didFailToRecordClick(location, error);
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        return this.delegate != null ? this.delegate.shouldDisplayRewardedVideo(location) : true;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        if (this.delegate != null) this.delegate.didCacheRewardedVideo(location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (this.delegate != null) this.delegate.didFailToLoadRewardedVideo(location, error);
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        if (this.delegate != null) this.delegate.didCloseRewardedVideo(location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        // Rewarded video clicks take the same path as interstitial clicks.
        listener.onClick();

        if (this.delegate != null) this.delegate.didClickRewardedVideo(location);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        // Rewarded video dismissals end the session just as interstitial dismissals do.
        listener.onClose();
        if (this.delegate != null) this.delegate.didDismissRewardedVideo(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is passed through unchanged and is not reported to the listener.
        if (this.delegate != null) this.delegate.didCompleteRewardedVideo(location, reward);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        if (this.delegate != null) this.delegate.didDisplayRewardedVideo(location);
    }
}
