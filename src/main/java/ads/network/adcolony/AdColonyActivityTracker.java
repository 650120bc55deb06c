/*
 * Watches activity lifecycle events for the AdColony interstitial activity and, on its first start
 * after creation, hooks the running ad through reflection. onActivityCreated remembers the
 * activity weakly and sets pendingStart; onActivityStarted then reads the interstitial from the
 * activity's field "m", gives it to the adapter, queues InterstitialMetadataTask on the connector
 * thread, wraps the listener in the interstitial's field "a" with ListenerProxy and records the
 * impression. The remaining lifecycle callbacks do nothing.
 */
package ads.network.adcolony;

import android.app.Activity;
import android.os.Bundle;

import app.lifecycle.ActivityCallbacks;
import app.util.SdkUtils;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.adcolony.sdk.AdColonyInterstitialListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AdColonyActivityTracker implements ActivityCallbacks {

    public AdColonyAdapter adapter;

    /**
     * Weak so the tracker never keeps a finished ad activity alive; readers must allow for a
     * cleared reference.
     */
    public WeakReference<AdColonyInterstitialActivity> activityRef;
    public boolean pendingStart;

    public AdColonyActivityTracker(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Exact class comparison, so subclasses of the activity are not tracked.
        if(activity != null && activity.getClass() == AdColonyInterstitialActivity.class) {
            activityRef = new WeakReference<>((AdColonyInterstitialActivity) activity);
            pendingStart = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // pendingStart limits the hook to one run per creation; a later start, such as returning
        // from the background, is ignored.
        if(activity != null && activity.getClass() == AdColonyInterstitialActivity.class && pendingStart) {
            try {
                Field f = SdkUtils.findInstanceField(activity, "m");
                Object interstitial = f.get(activity);
                adapter.interstitial = (AdColonyInterstitial)interstitial;
                // Posted to the connector thread because the task polls with sleeps and must not
                // block this one.
                adapter.connector.handler.post(new InterstitialMetadataTask(adapter));
                // Replace the interstitial's listener with a proxy that reports clicks and closes
                f = SdkUtils.findInstanceField(interstitial, "a");
                Object listener = f.get(interstitial);
                f.set(interstitial, new ListenerProxy((AdColonyInterstitialListener) listener, adapter));
                adapter.onImpression();
                // Cleared only when every step succeeded; any exception is swallowed, leaving the
                // flag set so the next start of the same activity tries again.
                pendingStart = false;
            } catch (Exception e) {}
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
