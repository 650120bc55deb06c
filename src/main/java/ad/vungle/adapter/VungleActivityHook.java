/*
 * Watches activity lifecycle events for the Vungle ad activity and, on its first start after
 * creation, swaps the activity's private event bus for a VungleEventForwarder. The forwarder
 * reports ad events to the adapter and passes every event on to the original listener. Creation
 * records a weak reference and sets a pending flag, and start consumes the flag and does the swap.
 */
package ad.vungle.adapter;

import app.util.SdkUtils;
import app.lifecycle.ActivityCallbacks;

import android.app.Activity;
import android.os.Bundle;

import com.vungle.warren.AdActivity;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.contract.AdContract;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class VungleActivityHook implements ActivityCallbacks {

    public VungleAdapter adapter;
    /**
     * Weak so the hook does not keep a finished ad activity alive; the adapter reads it on
     * impression to attach the click overlay.
     */
    public WeakReference<VungleActivity> activityRef;
    public boolean hookPending;

    public VungleActivityHook(VungleAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Remembers a newly created Vungle activity so its event bus can be hooked once it starts.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        // Exact class match, so subclasses of VungleActivity are ignored.
        if (activity == null || activity.getClass() != VungleActivity.class)
            return;
        activityRef = new WeakReference<>((VungleActivity) activity);
        hookPending = true;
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

    /**
     * Wraps the activity's event bus so that ad events also reach the adapter.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null || activity.getClass() != VungleActivity.class || !hookPending)
            return;

        // Cleared before the swap so a later restart of the same activity does not wrap the
        // forwarder inside another forwarder.
        hookPending = false;

        // A missing field makes findField return null and the get throw; any failure leaves the
        // original bus in place.
        try {
            Field busField = SdkUtils.findField(AdActivity.class, "bus");
            AdContract.AdvertisementPresenter.EventListener bus =
                    (AdContract.AdvertisementPresenter.EventListener) busField.get(activity);

            VungleEventForwarder forwarder = new VungleEventForwarder(bus, adapter);
            busField.set(activity, forwarder);

        } catch (Exception e) {

        }
    }
}
