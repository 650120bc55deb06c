/*
 * Reports Vungle full-screen ad impressions, clicks and dismissals to the session tracker.
 * isAvailable checks that the SDK is present and its version supported, and setup then registers a
 * VungleActivityHook, so setup must follow a successful isAvailable. The hook's forwarder calls
 * onImpression, onClick and onClose. onImpression reads placement and creative details from the ad
 * activity by reflection and creates currentAd, which the click and close handlers require and
 * which onClose clears.
 */
package ad.vungle.adapter;

import ads.network.AdAdapter;
import ads.network.AdAdapter.AdSession;
import ads.network.AdListener;
import ads.network.AdType;
import app.ads.AdsManager;
import app.ads.config.ConfigData;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.util.LogLevel;
import app.util.SdkUtils;
import ads.overlay.TouchOverlay;

import android.app.Activity;

import com.google.gson.internal.LinkedTreeMap;
import com.vungle.warren.AdActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

public class VungleAdapter extends AdAdapter implements AdListener {

    public ConfigData networkConfig;
    public String sdkVersion;

    public TouchOverlay clickTracker;
    /**
     * Non-null only between a successfully reported impression and the next close; guards click
     * and dismiss reporting.
     */
    public AdSession currentAd;
    public VungleActivityHook activityHook;
    public boolean sdkDetected = false;

    public VungleAdapter() {
        clickTracker = new TouchOverlay();
    }

    /**
     * Adds the fields shared by every event. sdkVersion is null if the version could not be read,
     * and the guid is lower-cased.
     */
    public final void putAdInfo(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", "vungle");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", session.type.label);
        params.put("ad_guid", session.guid.toString().toLowerCase());
    }

    @Override
    public void onClick() {

        if (currentAd == null)
            return;

        SessionTracker sessionTracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = sessionTracker.buildBaseParams();
        putAdInfo(params, currentAd);
        params.put("click_ts", System.currentTimeMillis());
        // Click position recorded by the overlay attached at impression time.
        params.put("click_location", clickTracker.toParamString());

        sessionTracker.trackEvent("onAdClick", params);
    }

    @Override
    public void onClose() {
        if (currentAd == null)
            return;

        SessionTracker sessionTracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = sessionTracker.buildBaseParams();
        putAdInfo(params, currentAd);
        params.put("video_completed_ts", System.currentTimeMillis());

        sessionTracker.trackEvent("onAdDismiss", params);

        // Cleared so clicks or a second close arriving after dismissal are not reported.
        currentAd = null;
        clickTracker.detach();
    }

    @Override
    public void onImpression() {
        // If setup never ran, activityHook is null and the resulting exception is caught below,
        // leaving no session.
        try {

            Activity activity = null;

            if (activityHook.activityRef != null && activityHook.activityRef.get() != null)
                activity = activityHook.activityRef.get();

            // With no live ad activity nothing is reported and currentAd keeps its previous value.
            if (activity != null) {

                clickTracker.attach(activity);

                SessionTracker sessionTracker = AdsManager.getInstance().configStore;
                HashMap<String, Object> params = sessionTracker.buildBaseParams();

                // findField looks only at fields declared directly on AdActivity.
                String placementId = (String)SdkUtils.findField(AdActivity.class, "placementId").get(activity);
                params.put("placement_id", placementId);

                Object presenter = SdkUtils.findField(AdActivity.class, "presenter").get(activity);
                Object placement = SdkUtils.findInstanceField(presenter, "placement").get(presenter);

                // Selects the ad type below: an incentivized placement is a rewarded video,
                // otherwise an interstitial.
                boolean isIncentivized = (Boolean)SdkUtils.findInstanceField(placement, "incentivized").get(placement);

                // Created only after the reflective reads above succeed. Any failure clears it,
                // so no clicks or closes are reported for an impression that was not sent.
                currentAd = new AdSession();
                if (isIncentivized)
                    currentAd.type = AdType.REWARDED_VIDEO;
                else
                    currentAd.type = AdType.INTERSTITIAL;

                putAdInfo(params, currentAd);

                Object advertisement = SdkUtils.findInstanceField(presenter, "advertisement").get(presenter);
                params.put("video_urls", (String)SdkUtils.findInstanceField(advertisement, "videoUrl").get(advertisement));
                params.put("creative_type", "video");
                params.put("creative_id", (String)SdkUtils.findInstanceField(advertisement, "videoIdentifier").get(advertisement));

                String ctaOverlayUrl = (String)SdkUtils.findInstanceField(advertisement, "ctaUrl").get(advertisement);

                // Click target precedence is a non-empty ctaUrl, else the template's EC_CTA_URL,
                // else CTA_BUTTON_URL, else no target_id. For example, an empty ctaUrl with only
                // CTA_BUTTON_URL in the settings reports that URL.
                if (ctaOverlayUrl != null && !ctaOverlayUrl.isEmpty()) {
                    params.put("target_id", ctaOverlayUrl);
                }
                else {
                    // A null templateSettings throws here, which drops the whole impression
                    // through the catch.
                    LinkedTreeMap templateSettings = (LinkedTreeMap)SdkUtils.findInstanceField(advertisement, "templateSettings").get(advertisement);

                    if (templateSettings.containsKey("EC_CTA_URL")) {
                        params.put("target_id", (String)templateSettings.get("EC_CTA_URL"));
                    }
                    else if (templateSettings.containsKey("CTA_BUTTON_URL")) {
                        params.put("target_id", (String)templateSettings.get("CTA_BUTTON_URL"));
                    }
                }

                params.put("revenue_ts", System.currentTimeMillis());

                sessionTracker.trackEvent("onFullScreenAdShow", params);
            }
        }
        catch (Exception e) {
            currentAd = null;
        }
    }

    @Override
    public void onError(AdType adType, String msg) {

    }

    @Override
    public boolean isAvailable() {
        // A readable but unsupported version rejects the network; class presence alone decides
        // availability when the version cannot be read.
        if (SdkUtils.isClassAvailable("com.vungle.warren.Vungle")) {

            try {

                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");

                networkConfig = AdsManager.getInstance().remoteConfig.getNetworkConfig("vungle");

                Class<?> buildConfig = Class.forName("com.vungle.warren.BuildConfig");
                Field versionField = SdkUtils.findField(buildConfig, "VERSION_NAME");
                sdkVersion = (String)versionField.get(null);

                // Returning here leaves sdkDetected false, so setup installs no hook.
                if (!networkConfig.supportedVersions.contains(sdkVersion))
                {
                    EventUtils.log(LogLevel.INFO, "vungle: sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    return false;
                }

                EventUtils.log(LogLevel.INFO, "vungle: sdk version " + sdkVersion + ": OK!");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            }
            catch (IllegalAccessException | ClassNotFoundException ignore) {
                EventUtils.log(LogLevel.INFO, "vungle: can't get sdk version");
            }

            sdkDetected = true;
            return true;
        }

        return false;
    }

    @Override
    public void setup() {
        // Requires a prior isAvailable call that returned true.
        if (!sdkDetected)
            return;

        activityHook = new VungleActivityHook(this);
        AdsManager.getInstance().addListener(activityHook);
    }

    @Override
    public void release() {

    }
}
