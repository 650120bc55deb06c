/*
 * Runs on the connector thread that PangleAdapter.setup starts. It polls the SDK once a second
 * until a non-empty version string appears and stores it on the adapter. It then posts back to the
 * adapter's handler, which logs whether that version is in the config's supported list.
 */
package app.ads.pangle.adapter;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.AdsManager;
import app.analytics.tracking.EventUtils;
import app.util.LogLevel;
import app.util.SafeRunnable;

public class SdkVersionChecker extends SafeRunnable {
	public final PangleAdapter adapter;

	public SdkVersionChecker(PangleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void execute() throws InterruptedException {
		adapter.sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
		// This loop has no upper bound; because the sleep follows the read, it still waits one
		// more second after the version first appears.
		while (adapter.sdkVersion == null || adapter.sdkVersion.isEmpty()) {
			adapter.sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
			Thread.sleep(1000);
		}
		adapter.handler.post(new SafeRunnable() {
			@Override
			public void execute() {
				EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
				EventUtils.log(LogLevel.INFO, "pangle: sdk initialized");

				if (!adapter.config.supportedVersions.contains(adapter.sdkVersion)) {
					EventUtils.log(LogLevel.INFO, "pangle: sdk version " + adapter.sdkVersion + ": Warning! Latest supported version:" + adapter.config.getLatestVersion());
					EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
				} else {
					EventUtils.log(LogLevel.INFO, "pangle: sdk version " + adapter.sdkVersion + ": OK!");
					EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");

					// version is supported, register activity hook to track revenue etc
					adapter.activityHook = new AdActivityHook(adapter);
					AdsManager.getInstance().addListener(adapter.activityHook);
				}
			}
		});
	}


}
