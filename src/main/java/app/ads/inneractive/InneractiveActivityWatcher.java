/*
 * Watches activity lifecycle callbacks for the ad SDK's fullscreen ad activity and hooks into it
 * when it starts. onActivityCreated keeps a weak reference to the new activity and sets armed.
 * onActivityStarted then reads the ad type through a chain of reflected fields. For interstitial
 * and rewarded ads it swaps the SDK's event listener for an InneractiveListenerWrapper, which
 * sends clicks and dismissals to the adapter, and asks the adapter to record an impression.
 * InneractiveAdapter.onImpression reads activityRef, so the reference has to be stored before that
 * call.
 */
package app.ads.inneractive;

import app.lifecycle.ActivityCallbacks;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class InneractiveActivityWatcher implements ActivityCallbacks {
    public InneractiveAdapter adapter;
    /**
     * Held weakly so the watcher does not keep a finished activity alive;
     * InneractiveAdapter.onImpression reads it to reach the SDK objects.
     */
    public WeakReference<InneractiveFullscreenAdActivity> activityRef;
    /**
     * Set on creation and cleared only after a start that finishes without an exception, so a
     * later restart of the same activity does not wrap the listener a second time.
     */
    public boolean armed;

    public InneractiveActivityWatcher(InneractiveAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Exact class comparison, so a subclass of the fullscreen activity is not matched.
        if (activity != null && activity.getClass() == InneractiveFullscreenAdActivity.class) {
            activityRef = new WeakReference<>((InneractiveFullscreenAdActivity) activity);
            armed = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && activity.getClass() == InneractiveFullscreenAdActivity.class && armed) {
            try {
                Object controller = SdkUtils.findInstanceField(activity, "g").get(activity);

                Object spot = SdkUtils.findInstanceField(controller, "t").get(controller);

                // determine ad type
                boolean typeFromUnitConfig = false;
                String adType = null;
                Field stringValueField;
                // A null result from findInstanceField is treated here as a missing field; in that
                // case, and when spot is null, the type is taken from the unit config instead.
                if (spot == null || null == (stringValueField = SdkUtils.findInstanceField(spot, "stringValue"))) {
                    typeFromUnitConfig = true;
                } else {
                    adType = (String) stringValueField.get(spot);
                }

                if (typeFromUnitConfig) {
                    // fall back to the unit config's type
                    Object unitConfig = SdkUtils.findInstanceField(controller, "v").get(controller);

                    // The unitConfig variable is reused to hold the stringValue read from the
                    // object in field v.
                    unitConfig = SdkUtils.findInstanceField(unitConfig, "stringValue").get(unitConfig);

                    adType = (String) unitConfig;
                }

                // If neither lookup produced a type, adType is null and equals throws; the catch
                // below swallows it and armed stays set. Any other type string clears armed
                // without wrapping or tracking.
                if (adType.equals("interstitial") || adType.equals("rewarded")) {
                    // Field c is looked up two levels up controller's class hierarchy rather than
                    // on controller's own class.
                    Field listenerField = SdkUtils.findField(controller.getClass().getSuperclass().getSuperclass(), "c");

                    // get InneractiveFullscreenAdEventsListener
                    Object listener = listenerField.get(controller);

                    // wrap original listener with our one
                    InneractiveListenerWrapper listenerWrapper = new InneractiveListenerWrapper((InneractiveFullscreenAdEventsListener) listener, adapter);
                    // From here the SDK calls the wrapper, which still forwards every callback to
                    // the listener it replaced.
                    listenerField.set(controller, listenerWrapper);

                    // track the impression
                    adapter.onImpression();
                }

                // Reached only without an exception; on any reflection failure armed stays true,
                // so the next onActivityStarted for the activity tries again.
                armed = false;
            } catch (Exception e) {
                // reflection error
            }
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityDestroyed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
}
