package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that LifecycleDispatcher fans out to the library's listeners.
 */
public interface ActivityCallbacks {
    /**
     * Unlike Android's own lifecycle callbacks, there is no stopped callback, and creation carries
     * no Bundle.
     */
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
