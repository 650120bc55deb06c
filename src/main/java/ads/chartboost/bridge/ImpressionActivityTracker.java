/*
 * Watches activity lifecycle callbacks for the Chartboost impression activity and starts the
 * adapter's impression tracking. onActivityCreated stores a weak reference to the activity, and
 * onActivityStarted then makes sure a DelegateWrapper is installed before calling
 * adapter.onImpression, which reads that stored reference. Activities are matched by exact class,
 * so subclasses are ignored.
 */
package ads.chartboost.bridge;

import android.app.Activity;
import android.os.Bundle;

import app.lifecycle.ActivityCallbacks;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.lang.ref.WeakReference;

public class ImpressionActivityTracker implements ActivityCallbacks {

    public ChartboostAdapter adapter;
    /**
     * Set once an impression activity has been created and never reset.
     */
    public boolean hasImpressionActivity;
    /**
     * Weak, so the finished activity can still be collected; onImpression gets null once it is
     * gone.
     */
    public WeakReference<CBImpressionActivity> impressionActivity;

    public ImpressionActivityTracker(ChartboostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity != null && activity.getClass() == CBImpressionActivity.class) {
            impressionActivity = new WeakReference<>((CBImpressionActivity) activity);
            hasImpressionActivity = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Nothing is reported until onActivityCreated has seen an impression activity at
        // least once.
        if (activity != null && activity.getClass() == CBImpressionActivity.class && hasImpressionActivity) {
            com.chartboost.sdk.a delegate = Chartboost.getDelegate();
            // Wrap the app's delegate once so clicks and dismissals are reported too. With no
            // app delegate the wrapper is installed on its own.
            if (delegate == null || delegate.getClass() != DelegateWrapper.class) {
                DelegateWrapper wrapped = new DelegateWrapper((ChartboostDelegate) delegate, adapter);
                Chartboost.setDelegate(wrapped);
            }
            // Runs on every start of the impression activity, so an activity started again reports
            // another impression.
            adapter.onImpression();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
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

}
