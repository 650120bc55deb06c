/*
 * Receives the application's activity lifecycle callbacks, logs each at verbose level, and
 * forwards them in list order to the ActivityCallbacks listeners. When an activity of the same
 * class as the ads manager's host activity is destroyed, it also tears down shared state. Every
 * LooperThread is quit, dispatcher and config-store listeners are cleared, and every registered
 * adapter is released.
 */
package app.lifecycle;

import app.ads.AdsManager;
import app.analytics.tracking.EventUtils;
import app.util.LogLevel;
import app.util.LooperThread;
import ads.network.AdAdapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans out application-wide activity callbacks to registered listeners. onCreate is delivered as
 * onActivityCreated, and onStop is only logged.
 */
public class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Iterated directly during each callback, so a listener must not add or remove listeners from
     * inside a callback.
     */
    public List<ActivityCallbacks> listeners;

    public LifecycleDispatcher() {
        listeners = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The saved-instance bundle is not passed on; listeners only receive the activity.
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onCreate");

        for (ActivityCallbacks listener : listeners)
            listener.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityStarted");

        for (ActivityCallbacks listener : listeners)
            listener.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityResumed");

        for (ActivityCallbacks listener : listeners)
            listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityPaused");

        for (ActivityCallbacks listener : listeners)
            listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivitySaveInstanceState");

        for (ActivityCallbacks listener : listeners)
            listener.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        EventUtils.log(LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityDestroyed");

        // Listeners see the destroy event before the teardown below clears them.
        for (ActivityCallbacks listener : listeners)
            listener.onActivityDestroyed(activity);

        // The host activity is gone: shut down worker threads, listeners and adapters
        if (AdsManager.getInstance().activity.getClass() == activity.getClass()) {
            AdsManager manager = AdsManager.getInstance();

            // Threads are quit but stay in allThreads.
            for (LooperThread thread : LooperThread.allThreads)
                thread.quit();

            manager.lifecycleDispatcher.listeners.clear();

            // Adapters stay in the registry after this; only their release method is called.
            for (AdAdapter adapter : manager.adapterRegistry.adapters.values())
                adapter.release();

            manager.configStore.listeners.clear();
        }
    }
}
