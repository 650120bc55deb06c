/*
 * Repeats click-listener wrapping on the current ad activity once a second until that activity has
 * been collected, so views that get listeners after the impression are still reported. Listeners
 * that are already wrapped are skipped, so repeated passes don't stack wrappers.
 */
package app.facebook.connector;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkActivity;

import java.lang.ref.WeakReference;

import app.util.SafeRunnable;

public class EndCardPoller extends SafeRunnable {
    public final FacebookAdConnector connector;

    public EndCardPoller(FacebookAdConnector connector) {
        this.connector = connector;
    }

    @Override
    public void execute() throws InterruptedException {
        // The reference is captured once, so a newer ad activity does not redirect this loop.
        WeakReference<AudienceNetworkActivity> activityRef = connector.lifecycleListener.activityRef;
        Activity activity = null;
        if (activityRef != null){
            activity = activityRef.get();
        }
        while (activity != null){
            FacebookAdUtils.attachClickListeners(activity, connector, connector.sdkVersion, connector.adSdkConfig);
            // keep only the weak reference while sleeping so the loop ends once the activity is gone
            activity = null;
            Thread.sleep(1000);
            activity = activityRef.get();
        }

    }
}
