/*
 * Watches activity lifecycle events for the Ogury interstitial activity. Creation flags the
 * activity and keeps a weak reference to it. The following start uses reflection to wrap the ad's
 * listener in OguryAdListenerWrapper and then reports the impression to OguryAdapter.
 * OguryAdapter.onImpression reads that weak reference to find the ad, so onActivityCreated must
 * run before onActivityStarted for anything to be reported.
 */
package app.ads.ogury;

import app.lifecycle.ActivityCallbacks;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;

import com.ogury.ed.OguryAdListener;

import io.presage.interstitial.ui.InterstitialActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

public class OguryActivityListener implements ActivityCallbacks {
    /**
     * Weak, so a finished ad activity can still be garbage collected.
     */
    public WeakReference<Activity> activityRef;
    public boolean interstitialStarted;
    public OguryAdapter adapter;

    public OguryActivityListener(OguryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity != null)
            if (activity.getClass() == InterstitialActivity.class) {
                interstitialStarted = true;
                activityRef = new WeakReference<>(activity);
            }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The hook runs on start, after create has flagged the activity. The flag is cleared once
        // the hook has run, so a later start of the same activity (a return from the store)
        // neither reports a second impression nor wraps the wrapper again.
        if (activity != null)
            if (activity.getClass() == InterstitialActivity.class)
                if (interstitialStarted) {
                    // Replace the ad's listener with a wrapper that reports clicks and closes
                    try {
                        // Walks fields by their names as they stand, from the activity to the ad's
                        // key and to the config map that holds the ad object.
                        Field privateField = SdkUtils.findInstanceField(activity, "b");
                        Object overlayState = privateField.get(activity);
                        privateField = SdkUtils.findInstanceField(overlayState, "w");
                        Object adAsset = privateField.get(overlayState);
                        privateField = SdkUtils.findInstanceField(adAsset, "b");
                        String key = (String) privateField.get(adAsset);
                        privateField = SdkUtils.findInstanceField(overlayState, "i");
                        Object config = privateField.get(overlayState);
                        privateField = SdkUtils.findInstanceField(config, "b");
                        Map<String, Object> adMap = (Map<String, Object>) privateField.get(config);
                        if (adMap != null) {
                            // With no map, or no entry for the key, the listener is left
                            // unchanged, but the impression is still reported below.
                            if (adMap.containsKey(key)) {
                                Object adObj = adMap.get(key);
                                // Field a is declared two classes up the ad object's hierarchy, so
                                // the lookup starts from that superclass.
                                Class<?> superSuperCl = adObj.getClass().getSuperclass().getSuperclass();

                                privateField = SdkUtils.findSuperField(superSuperCl, "a");
                                Object bannerView = privateField.get(adObj);

                                privateField = SdkUtils.findInstanceField(bannerView, "e");
                                Object bannerCommunicator = privateField.get(bannerView);
                                privateField = SdkUtils.findInstanceField(bannerCommunicator, "b");
                                OguryAdListener originalAdListener = (OguryAdListener) privateField.get(bannerCommunicator);
                                // The original listener becomes the wrapper's delegate, so the
                                // SDK's own callbacks still run after the adapter's.
                                privateField.set(bannerCommunicator, new OguryAdListenerWrapper(originalAdListener, adapter));
                            }
                        }
                    } catch (Exception ignore) {
                    }

                    // Any reflection failure above has been swallowed, so the impression is
                    // tracked either way.
                    adapter.onImpression();
                    interstitialStarted = false;
                }
    }
}
