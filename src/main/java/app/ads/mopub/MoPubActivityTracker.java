package app.ads.mopub;

import app.lifecycle.ActivityCallbacks;

import android.app.Activity;
import android.os.Bundle;

import com.mopub.mobileads.MoPubFullscreenActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the SDK's full-screen ad activity, which MoPubAdapter.onImpression
 * reads when the show broadcast arrives.
 */
public class MoPubActivityTracker implements ActivityCallbacks {
    /**
     * Weak, so this tracker doesn't keep a finished ad activity alive; get() can return null after
     * collection. A later SDK activity overwrites the earlier one, and the reference is never
     * cleared on destroy.
     */
    public WeakReference<Activity> activityRef;

    @Override
    public void onActivityCreated(Activity activity) {
        // Exact class match: subclasses of the SDK's activity are ignored.
        if (activity != null && activity.getClass() == MoPubFullscreenActivity.class)
            activityRef = new WeakReference<>(activity);
    }

    /**
     * The remaining callbacks are empty; the interface requires all six.
     */
    @Override
    public void onActivityStarted(Activity activity) {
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
