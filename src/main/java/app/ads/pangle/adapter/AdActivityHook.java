package app.ads.pangle.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import app.lifecycle.ActivityCallbacks;
import app.util.SdkUtils;

/**
 * Hooks into a created ad activity: replaces its listener with a custom one in order to catch
 * onAdClose and onClick.
 */
public class AdActivityHook implements ActivityCallbacks {
	public PangleAdapter adapter;
	/**
	 * Set on each ad activity creation and cleared once that activity has been hooked in
	 * onActivityStarted.
	 */
	public boolean pendingHook;
	/**
	 * Held weakly so this hook does not keep a finished ad activity alive;
	 * PangleAdapter.onImpression reads it.
	 */
	public WeakReference<Activity> activityRef;

	public AdActivityHook(PangleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onActivityCreated(Activity activity) {
		// Only records the activity here; the listener swap and the impression happen later, in
		// onActivityStarted.
		if (activity != null && (
				activity.getClass() == TTFullScreenVideoActivity.class || activity.getClass() == TTRewardVideoActivity.class ||
				AdActivityTypes.isFullScreenExpressActivity(activity) || AdActivityTypes.isRewardExpressActivity(activity))) {
			pendingHook = true;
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
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (activity != null && (
				activity.getClass() == TTFullScreenVideoActivity.class || AdActivityTypes.isFullScreenExpressActivity(activity))) {
			// onActivityStarted also fires when the activity comes back to the foreground; this
			// flag limits the swap and the impression to once per created activity.
			if (pendingHook) {
				try {
					// The field name comes from remote config for the running SDK version; with no
					// name, the listener is left as is but the impression is still tracked.
					String fullScreenListenerField = AdActivityTypes.readAdField(adapter, "fullScreenListenerField");
					if (fullScreenListenerField != null) {
						Class<?> clazz = activity.getClass();
						if (AdActivityTypes.isFullScreenExpressActivity(activity)) {
							// this is an express activity - the listener is declared in the superclass
							clazz = activity.getClass().getSuperclass();
						}
						Field field = SdkUtils.findField(clazz, fullScreenListenerField);
						// create our listener, and store the original in it.
						FullScreenListenerWrapper listenerWrapper = new FullScreenListenerWrapper(
								(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) field.get(activity), adapter);
						// now replace the original listener.
						field.set(activity, listenerWrapper);
					}
				} catch (Exception e) {
				}
				// Reached even when the reflection above failed, because exceptions are swallowed,
				// so the impression is tracked either way.
				adapter.onImpression();
				// Clearing it here means a restart never wraps the wrapper a second time or counts
				// the impression twice.
				pendingHook = false;
			}
		} else if (activity != null && (
				activity.getClass() == TTRewardVideoActivity.class || AdActivityTypes.isRewardExpressActivity(activity))) {
			// rewarded ad is shown, create listeners
			if (pendingHook) {
				try {
					// Same rules as the full screen branch, using the rewarded config key and
					// wrapper.
					String rewardedVideoListenerField = AdActivityTypes.readAdField(adapter, "rewardedVideoListenerField");
					if (rewardedVideoListenerField != null) {
						Class<?> clazz = activity.getClass();
						if (AdActivityTypes.isRewardExpressActivity(activity)) {
							// this is an express activity - the listener is declared in the superclass
							clazz = activity.getClass().getSuperclass();
						}
						Field field = SdkUtils.findField(clazz, rewardedVideoListenerField);
						// create our listener, and store the original in it.
						RewardListenerWrapper listenerWrapper = new RewardListenerWrapper(
								(TTRewardVideoAd.RewardAdInteractionListener) field.get(activity), adapter);
						// now replace the original listener.
						field.set(activity, listenerWrapper);
					}
				} catch (Exception e) {
				}
				adapter.onImpression();
				pendingHook = false;
			}
		}
	}
}
