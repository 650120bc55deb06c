/*
 * Reports the SDK's fullscreen ads to the session tracker as impression, click and dismiss events,
 * each tagged with network, SDK version, ad type and a per-ad guid. isAvailable reads the version
 * from a static SDK_VERSION field and accepts only versions listed in the remote network config.
 * setup then registers a MintegralActivityWatcher. The watcher opens currentAd and calls
 * onImpression, which fills in campaign details by reflection. The listener wrappers call onClick
 * and onClose, and onClose ends the session.
 */
package app.ads.mintegral;

import app.ads.AdsManager;
import app.ads.config.ConfigData;
import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.util.LogLevel;
import app.util.SdkUtils;

import android.app.Activity;

import com.mbridge.msdk.out.Campaign;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class MintegralAdapter extends AdAdapter implements AdListener {
    public MintegralActivityWatcher activityWatcher;
    /**
     * Set only by the watcher; onImpression, onClick and onClose all do nothing while it is null.
     */
    public AdSession currentAd;
    public ConfigData networkConfig;
    public boolean ready = false;
    /**
     * Attached to the ad activity on impression and detached on dismissal; it supplies
     * click_location.
     */
    public TouchOverlay clickLocator = new TouchOverlay();
    public String sdkVersion;

    public final void addCommonParams(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", "mintegral");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", session.type.label);
        params.put("ad_guid", session.guid.toString().toLowerCase());
    }

    @Override
    public boolean isAvailable() {
        // The class named here is both the presence check and the source of the version string.
        if (SdkUtils.isClassAvailable("com.mbridge.adapter.custom.mopub.MBridgeCustomAdapterConfiguration")) {
            try {
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                networkConfig = AdsManager.getInstance().remoteConfig.getNetworkConfig("mintegral");
                // A static field is read, so the receiver is null; a missing class throws
                // ClassNotFoundException, which is caught below.
                sdkVersion = (String) SdkUtils.findField(Class.forName("com.mbridge.adapter.custom.mopub.MBridgeCustomAdapterConfiguration"), "SDK_VERSION").get(null);
                // Only an exact entry in supportedVersions passes; a failure to read the version
                // also returns false, so ready stays false and setup registers nothing.
                if (!networkConfig.supportedVersions.contains(sdkVersion)) {
                    EventUtils.log(LogLevel.INFO, "mintegral: sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    return false;
                }
                EventUtils.log(LogLevel.INFO, "mintegral: sdk version " + sdkVersion + ": OK!");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                ready = true;
                return true;
            } catch (ClassNotFoundException | IllegalAccessException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void setup() {
        if (!ready) {
            return;
        }
        activityWatcher = new MintegralActivityWatcher(this);
        AdsManager.getInstance().addListener(activityWatcher);
    }

    @Override
    public void release() {
        // do nothing
    }

    @Override
    public void onClose() {
        if (currentAd != null) {
            SessionTracker sessionTracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = sessionTracker.buildBaseParams();
            addCommonParams(params, currentAd);
            params.put("video_completed_ts", System.currentTimeMillis());
            sessionTracker.trackEvent("onAdDismiss", params);
            // After this, clicks and repeated closes send nothing until the watcher opens a new
            // session.
            currentAd = null;
            clickLocator.detach();
        }
    }

    @Override
    public void onClick() {
        if (currentAd != null) {
            SessionTracker sessionTracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = sessionTracker.buildBaseParams();
            addCommonParams(params, currentAd);
            params.put("click_ts", System.currentTimeMillis());
            params.put("click_location", clickLocator.toParamString());
            sessionTracker.trackEvent("onAdClick", params);
        }
    }

    @Override
    public void onImpression() {
        // Requires the session the watcher opens just before calling this.
        if (currentAd != null) {
            SessionTracker sessionTracker = AdsManager.getInstance().configStore;
            // params is built outside the try so the event is still sent when reflection fails.
            HashMap<String, Object> params = sessionTracker.buildBaseParams();
            try {
                addCommonParams(params, currentAd);
                params.put("revenue_ts", System.currentTimeMillis());

                Activity activity = null;
                // The activity may never have been recorded or may already have been collected; in
                // that case only the common fields are sent.
                if (activityWatcher.activityRef != null && activityWatcher.activityRef.get() != null) {
                    activity = activityWatcher.activityRef.get();
                }
                if (activity != null) {
                    clickLocator.attach(activity);

                    // get Campaign
                    Object campaign = SdkUtils.findInstanceField(activity, "q").get(activity);

                    // get methods
                    Method getPackageNameMethod = SdkUtils.findMethod(Campaign.class, "getPackageName", new Class[0]);
                    Method getClickURLMethod = SdkUtils.findMethod(campaign.getClass(), "getClickURL", new Class[0]);
                    Method getCampaignUnitIdMethod = SdkUtils.findMethod(campaign.getClass(), "getCampaignUnitId", new Class[0]);
                    Method getVideoUrlEncodeMethod = SdkUtils.findMethod(campaign.getClass(), "getVideoUrlEncode", new Class[0]);
                    Method getIdMethod = SdkUtils.findMethod(Campaign.class, "getId", new Class[0]);
                    Method getIconUrlMethod = SdkUtils.findMethod(Campaign.class, "getIconUrl", new Class[0]);
                    Method getImageUrlMethod = SdkUtils.findMethod(Campaign.class, "getImageUrl", new Class[0]);

                    // get values
                    String packageName = (String) getPackageNameMethod.invoke(campaign);
                    String clickUrl = (String) getClickURLMethod.invoke(campaign);
                    String campaignUnitId = (String) getCampaignUnitIdMethod.invoke(campaign);
                    String videoUrlEncode = (String) getVideoUrlEncodeMethod.invoke(campaign);
                    String id = (String) getIdMethod.invoke(campaign);
                    String iconUrl = (String) getIconUrlMethod.invoke(campaign);
                    String imageUrl = (String) getImageUrlMethod.invoke(campaign);

                    // Example: an empty package name sends clickUrl, while "com.example.game" is
                    // sent as is. A null package name throws, and the event goes out without this
                    // field or the ones after it.
                    params.put("target_id", (!packageName.isEmpty() ? packageName : clickUrl));
                    params.put("placement_id", campaignUnitId);
                    params.put("video_urls", videoUrlEncode);
                    params.put("creative_type", "video");
                    params.put("creative_id", id);

                    // Two entries, icon then image, and either may be null.
                    ArrayList<String> endCardUrls = new ArrayList<>();
                    endCardUrls.add(iconUrl);
                    endCardUrls.add(imageUrl);
                    params.put("end_card_urls", endCardUrls);
                }
            } catch (Exception e) {
                // reflection error
            }
            // Sent once per impression whenever a session exists, carrying every field added
            // before any failure.
            sessionTracker.trackEvent("onFullScreenAdShow", params);
        }
    }

    @Override
    public void onError(AdType type, String message) {
        // do nothing
    }
}
