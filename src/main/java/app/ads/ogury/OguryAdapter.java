/*
 * Reports full-screen Ogury ads as analytics events. isAvailable marks the SDK as present, setup
 * starts OguryInitTask, and the OguryActivityListener that task installs calls onImpression when
 * the ad activity starts. onImpression reads the ad's format, placement, target URL and creative
 * through private fields reached from that activity, and opens a session in currentAdInfo. Clicks
 * and closes arrive through OguryAdListenerWrapper and reuse that session, and close ends it.
 */
package app.ads.ogury;

import app.ads.AdsManager;
import app.ads.config.ConfigData;
import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;
import app.analytics.tracking.SessionTracker;
import app.util.LooperThread;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Handler;

import java.lang.reflect.Field;
import java.util.HashMap;

public class OguryAdapter extends AdAdapter implements AdListener {

    public boolean sdkFound = false;
    public String sdkVersion;
    public Handler handler;
    public LooperThread connectorThread;
    public ConfigData versionInfo;
    public TouchOverlay clickLocationTracker = new TouchOverlay();
    public OguryActivityListener activityListener;
    public AdSession currentAdInfo;

    /**
     * Has no null branch, so the session must be non-null with its type set; onClick and onClose
     * check currentAdInfo before calling.
     */
    public final void addAdParams(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", "ogury");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", session.type.label);
        params.put("ad_guid", session.guid.toString().toLowerCase());
    }

    @Override
    public void onClick() {
        // Dropped unless an impression has opened a session.
        if (currentAdInfo == null)
            return;

        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = tracker.buildBaseParams();
        addAdParams(params, currentAdInfo);
        params.put("click_ts", System.currentTimeMillis());
        params.put("click_location", clickLocationTracker.toParamString());
        tracker.trackEvent("onAdClick", params);
    }

    @Override
    public void onClose() {
        if (currentAdInfo == null)
            return;

        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = tracker.buildBaseParams();

        addAdParams(params, currentAdInfo);
        params.put("video_completed_ts", System.currentTimeMillis());
        tracker.trackEvent("onAdDismiss", params);

        // Ends the session, so a later click or close is ignored until the next impression.
        currentAdInfo = null;
        clickLocationTracker.detach();
    }

    @Override
    public void onError(AdType type, String message) {
    }

    @Override
    public void onImpression() {
        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = null;

        try {
            Activity activity = null;
            // activityListener exists only after OguryInitTask has seen a supported version;
            // before that, this line throws, the catch leaves params null, and nothing is sent.
            if (activityListener.activityRef != null)
                activity = activityListener.activityRef.get();

            if (activity != null) {
                clickLocationTracker.attach(activity);

                // Follows the same field chain as OguryActivityListener's hook as far as the ad
                // asset, then goes into its config for the format string.
                Field privateField = SdkUtils.findInstanceField(activity, "b");
                Object overlayState = privateField.get(activity);
                privateField = SdkUtils.findInstanceField(overlayState, "w");
                Object adAsset = privateField.get(overlayState);
                privateField = SdkUtils.findInstanceField(adAsset, "n");
                Object adConfig = privateField.get(adAsset);
                privateField = SdkUtils.findInstanceField(adConfig, "c");
                String adFormat = (String) privateField.get(adConfig);

                params = tracker.buildBaseParams();
                // Only interstitial and optin_video open a session. For any other format the event
                // is still sent without session fields, and currentAdInfo keeps its previous
                // value; a null format throws and only the base params go out.
                if (adFormat.equals("interstitial")) {
                    currentAdInfo = new AdSession();
                    currentAdInfo.type = AdType.INTERSTITIAL;
                    addAdParams(params, currentAdInfo);
                } else if (adFormat.equals("optin_video")) {
                    currentAdInfo = new AdSession();
                    currentAdInfo.type = AdType.REWARDED_VIDEO;
                    addAdParams(params, currentAdInfo);
                }

                params.put("revenue_ts", System.currentTimeMillis());

                // Each optional string is added only when it is not null; a failed lookup throws
                // and ends the chain, but what was already collected is still sent.
                privateField = SdkUtils.findInstanceField(adConfig, "a");
                String placementId = (String) privateField.get(adConfig);
                if (placementId != null)
                    params.put("placement_id", placementId);

                privateField = SdkUtils.findInstanceField(adAsset, "i");
                String targetUrl = (String) privateField.get(adAsset);
                if (targetUrl != null)
                    params.put("target_id", targetUrl);

                privateField = SdkUtils.findInstanceField(adAsset, "c");
                String htmlAdm = (String) privateField.get(adAsset);
                if (htmlAdm != null) {
                    params.put("creative_data", htmlAdm);
                    params.put("creative_type", "html");
                }

                privateField = SdkUtils.findInstanceField(adAsset, "h");
                String creativeId = (String) privateField.get(adAsset);
                if (creativeId != null)
                    params.put("creative_id", creativeId);
            }
        } catch (Exception ignore) {
        }

        if (params != null)
            tracker.trackEvent("onFullScreenAdShow", params);
    }

    @Override
    public void release() {
    }

    @Override
    public void setup() {
        if (!sdkFound)
            return;

        // The wait for the SDK version runs on a separate looper thread; handler is bound to the
        // calling thread for the follow-up work.
        connectorThread = new LooperThread("oguryconnector");
        handler = new Handler();
        connectorThread.handler.post(new OguryInitTask(this));
    }

    @Override
    public boolean isAvailable() {
        // Only the class's presence is checked here; OguryInitTask later compares the version with
        // versionInfo.
        if (!SdkUtils.isClassAvailable("com.ogury.sdk.Ogury"))
            return false;

        versionInfo = AdsManager.getInstance().remoteConfig.getNetworkConfig("ogury");
        sdkFound = true;

        return true;
    }
}
