/*
 * Helpers shared by the activity hook and the adapter. readAdField looks up a config value by name
 * for the adapter's detected SDK version. The two predicates test, by exact class identity,
 * whether an activity is one of the express video activities, and load each class by name so
 * nothing fails when it is absent.
 */
package app.ads.pangle.adapter;

import android.app.Activity;

import app.util.SdkUtils;

public class AdActivityTypes {

	public static String readAdField(PangleAdapter adapter, String field) {
		return adapter.config.getValue(field, adapter.sdkVersion);
	}
	public static boolean isRewardExpressActivity(Activity activity) {
		// Class.forName is only reached after the availability check passes; a lookup failure
		// returns false, and subclasses of the express class never match.
		if (SdkUtils.isClassAvailable("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity")) {
			try {
				Class<?> expressActivity = Class.forName("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity");
				if (activity.getClass() == expressActivity) {
					return true;
				}
			} catch (ClassNotFoundException e) {
			}
		}
		return false;
	}

	// Express fullscreen interstitial ad activity
	public static boolean isFullScreenExpressActivity(Activity activity) {
		if (SdkUtils.isClassAvailable("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity")) {
			try {
				Class<?> expressActivity = Class.forName("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity");
				if (activity.getClass() == expressActivity) {
					return true;
				}
			} catch (ClassNotFoundException e) {
			}
		}
		return false;
	}
}
