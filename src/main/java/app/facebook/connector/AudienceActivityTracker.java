/*
 * Detects when an Audience Network ad activity comes up and tells the connector to record one
 * impression for it. Creation stores a weak reference to the activity and arms a flag, and the
 * next start uses up that flag.
 */
package app.facebook.connector;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.AudienceNetworkActivity;

import java.lang.ref.WeakReference;

import app.lifecycle.ActivityCallbacks;

public class AudienceActivityTracker implements ActivityCallbacks {
    public FacebookAdConnector connector;
    public boolean awaitingActivity;

    /**
     * The connector and the end-card poller read this to reach the current ad activity; it is weak
     * so that a finished activity can be collected.
     */
    public WeakReference<AudienceNetworkActivity> activityRef;
    public AudienceActivityTracker(FacebookAdConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The exact-class check ignores subclasses of the ad activity.
        if (activity != null && activity.getClass() == AudienceNetworkActivity.class) {
            activityRef = new WeakReference<>((AudienceNetworkActivity) activity);
            awaitingActivity = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && activity.getClass() == AudienceNetworkActivity.class) {
            if (awaitingActivity) {
                if (FacebookAdUtils.isInterstitialNative(activity, connector.sdkVersion, connector.adSdkConfig)) {
                    connector.onImpression();
                } else if (FacebookAdUtils.isRewardedVideo(activity, connector.sdkVersion, connector.adSdkConfig)) {
                    connector.onImpression();
                }
                // The flag is cleared whatever the view type, so a later restart of the same
                // activity never reports again; an activity that is neither native interstitial
                // nor rewarded video is never reported.
                awaitingActivity = false;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
