/*
 * Hooks the SDK's video activity, which serves both rewarded and interstitial ads. When an
 * instance is created it is remembered weakly and armed. On its first start after that, the ad
 * type is read from the class name of the object in field m, a new AdSession of that type is put
 * on the adapter, and the matching listener wrapper replaces the SDK's listener. The adapter then
 * records the impression. The session has to be set before onImpression, which does nothing
 * without it.
 */
package app.ads.mintegral;

import app.lifecycle.ActivityCallbacks;
import ads.network.AdType;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class MintegralActivityWatcher implements ActivityCallbacks {
    public MintegralAdapter adapter;
    /**
     * Read by MintegralAdapter.onImpression to reach the campaign object on the activity.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Set on creation and cleared after every start attempt, whether it succeeded or not, so each
     * created activity is handled at most once.
     */
    public boolean armed;

    public MintegralActivityWatcher(MintegralAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Exact class comparison; subclasses are not matched.
        if (activity != null && activity.getClass() == MBRewardVideoActivity.class) {
            activityRef = new WeakReference<>(activity);
            armed = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && activity.getClass() == MBRewardVideoActivity.class && armed) {
            try {
                AdType adType;

                // Walks fields l, a and m in turn; wrapListener walks the same chain again.
                Object presenters = SdkUtils.findInstanceField(activity, "l").get(activity);

                Object basePresenter = SdkUtils.findInstanceField(presenters, "a").get(presenters);

                Object presenterValue = SdkUtils.findInstanceField(basePresenter, "m").get(basePresenter);

                // the presenter's class tells the ad type
                String className = presenterValue.getClass().getName();

                // Full class names are compared exactly. Any other class, a subclass included,
                // gives UNKNOWN.
                if (className.equals("com.mbridge.msdk.video.bt.module.b.a")) {
                    adType = AdType.REWARDED_VIDEO;
                } else if (className.equals("com.mbridge.msdk.interstitialvideo.a.a")) {
                    adType = AdType.INTERSTITIAL;
                } else {
                    adType = AdType.UNKNOWN;
                }

                // track the impression
                adapter.currentAd = adapter.new AdSession();
                adapter.currentAd.type = adType;
                // For UNKNOWN no wrapper is installed, so clicks and closes of that ad never reach
                // the adapter, and the session stays until the next impression replaces it.
                wrapListener(activity, adType);
                adapter.onImpression();
            } catch (Exception e) {
                // reflection error
            }
            // Outside the try, so a failed attempt also disarms and is not retried on the next
            // start.
            armed = false;
        }
    }

    /**
     * Has its own try, so a failure here does not stop onImpression from being called. If field a
     * holds something other than the expected listener type, the cast throws, the exception is
     * caught and the field is left unchanged.
     */
    public final void wrapListener(Activity activity, AdType adType) {
        try {
            Object presenterProxy = SdkUtils.findInstanceField(activity, "l").get(activity);

            Object basePresenter = SdkUtils.findInstanceField(presenterProxy, "a").get(presenterProxy);

            Object presenterImpl = SdkUtils.findInstanceField(basePresenter, "m").get(basePresenter);

            Field wrappedListenerField = SdkUtils.findInstanceField(presenterImpl, "a");

            // get original listener
            Object wrappedListener = wrappedListenerField.get(presenterImpl);

            if (adType == AdType.INTERSTITIAL) {
                InterstitialVideoListenerWrapper listenerWrapper = new InterstitialVideoListenerWrapper((InterstitialVideoListener) wrappedListener, adapter);
                // The wrapper keeps the original listener as its delegate, so the SDK's own
                // callbacks still arrive.
                wrappedListenerField.set(presenterImpl, listenerWrapper);
            } else if (adType == AdType.REWARDED_VIDEO) {
                RewardVideoListenerWrapper listenerWrapper = new RewardVideoListenerWrapper((RewardVideoListener) wrappedListener, adapter);
                wrappedListenerField.set(presenterImpl, listenerWrapper);
            }
        } catch (Exception e) {
            // reflection error
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityDestroyed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
}
