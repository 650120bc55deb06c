/*
 * Waits on the Ogury connector thread until the SDK reports a non-empty version. It then logs that
 * version on the adapter's handler and installs OguryActivityListener only when versionInfo lists
 * it. With an unsupported version, nothing ever calls the adapter, so impressions, clicks and
 * closes go untracked.
 */
package app.ads.ogury;

import app.ads.AdsManager;
import app.analytics.tracking.EventUtils;
import app.util.LogLevel;
import app.util.SafeRunnable;

import com.ogury.sdk.Ogury;

public class OguryInitTask extends SafeRunnable {
    public final OguryAdapter adapter;

    @Override
    public void execute() throws InterruptedException {
        adapter.sdkVersion = Ogury.getSdkVersion();

        // Polls once a second; a null or empty version keeps the loop waiting, with no limit on
        // attempts.
        while (adapter.sdkVersion == null || adapter.sdkVersion.isEmpty()) {
            adapter.sdkVersion = Ogury.getSdkVersion();
            Thread.sleep(1000);
        }

        // Posting to handler moves registration onto the thread that called setup.
        adapter.handler.post(new SafeRunnable() {
            @Override
            public void execute() {
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                EventUtils.log(LogLevel.INFO, "ogury: sdk initialized");

                // versionInfo was set in isAvailable, which setup requires by checking sdkFound.
                if (!adapter.versionInfo.supportedVersions.contains(adapter.sdkVersion)) {
                    EventUtils.log(LogLevel.INFO, "ogury: sdk version " + adapter.sdkVersion + ": Warning! Latest supported version:" + adapter.versionInfo.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                } else {
                    EventUtils.log(LogLevel.INFO, "ogury: sdk version " + adapter.sdkVersion + ": OK!");
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    adapter.activityListener = new OguryActivityListener(adapter);
                    AdsManager.getInstance().addListener(adapter.activityListener);
                }
            }
        });
    }

    public OguryInitTask(OguryAdapter adapter) {
        this.adapter = adapter;
    }
}
