/*
 * Stands in for the AppLovin SDK's load, display, click and video-playback listeners on one ad.
 * Each callback goes on to the listener it replaced, and clicks and hides go to the tracker first.
 * FullscreenLifecycleHook builds it from the SDK's original listener object and writes it into the
 * SDK's listener fields, so the SDK's own handling keeps running while the tracker sees events.
 */
package ads.applovin.tracking;

import ads.network.AdListener;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AdListenerProxy implements AppLovinAdLoadListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener,
        AppLovinAdVideoPlaybackListener {

    /**
     * Called without a null check in adClicked and adHidden, and always before the original
     * listener.
     */
    public AdListener tracker;
    /**
     * Null when the controller object does not implement this interface, and the same holds for
     * the three fields below; the matching callbacks then only do tracking, if any.
     */
    public AppLovinAdLoadListener loadListener;
    public AppLovinAdDisplayListener displayListener;
    public AppLovinAdClickListener clickListener;
    public AppLovinAdVideoPlaybackListener videoListener;

    /**
     * Casts run in order. If one fails, the listener fields after it stay null, and those
     * callbacks are not forwarded; the tracker is set before them, so it is always told.
     */
    public AdListenerProxy(Object controller, AdListener tracker) {
        this.tracker = tracker;
        try {
            this.loadListener = (AppLovinAdLoadListener) controller;
            this.displayListener = (AppLovinAdDisplayListener) controller;
            this.clickListener = (AppLovinAdClickListener) controller;
            this.videoListener = (AppLovinAdVideoPlaybackListener) controller;
        } catch (Exception ignored) {}
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        if (loadListener != null) loadListener.adReceived(appLovinAd);
    }

    @Override
    public void failedToReceiveAd(int i) {
        if (loadListener != null) loadListener.failedToReceiveAd(i);
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Runs first, so a click is recorded even when no click listener was kept.
        tracker.onClick();
        if (clickListener != null) clickListener.adClicked(appLovinAd);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if (displayListener != null) displayListener.adDisplayed(appLovinAd);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // The tracker's onClose clears its current ad, so no later event for this ad is tracked
        // after the hide.
        tracker.onClose();
        if (displayListener != null) displayListener.adHidden(appLovinAd);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        if (videoListener != null) videoListener.videoPlaybackBegan(appLovinAd);
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        if (videoListener != null) videoListener.videoPlaybackEnded(appLovinAd, v, b);
    }
}
