/*
 * Connects the AppLovin SDK to the app's ad-event reporting. isAvailable checks the SDK's version
 * against the remote network config, and setup registers a FullscreenLifecycleHook. The AdListener
 * callbacks then turn impressions, clicks, dismissals and web-view navigations into tracked
 * events. The hook creates adInfo when a full-screen ad activity starts and then calls
 * onImpression; onClose clears it, and onImpression, onClick and onClose do nothing while it is
 * null. Each event starts from the session tracker's base parameters plus network, SDK version, ad
 * type and guid. onImpression also reads creative details from the SDK's internal objects by
 * reflection.
 */
package ads.applovin.tracking;

import app.ads.AdsManager;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.ads.config.ConfigData;
import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;
import app.util.LogLevel;
import app.util.SdkUtils;

import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AppLovinTracker extends AdAdapter implements AdListener {

    /**
     * Gathers touch positions on the ad activity from attach in onImpression until detach in
     * onClose; onClick sends them as click_location.
     */
    public TouchOverlay locationTracker = new TouchOverlay();
    public String sdkVersion;
    public ConfigData networkConfig;
    public FullscreenLifecycleHook lifecycleHook;
    /**
     * The ad being shown now; set by FullscreenLifecycleHook, cleared in onClose.
     */
    public AdSession adInfo;
    /**
     * Set only when isAvailable returns true; until then setup returns at once, so isAvailable
     * must run first.
     */
    public boolean versionValid = false;

    @Override
    public boolean isAvailable() {
        // Both the class and its static VERSION field must exist, or the version cannot be read
        // and tracking stays off.
        if (!SdkUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) return false;
        Field versionField = SdkUtils.findField(AppLovinSdk.class, "VERSION");
        if (versionField == null) return false;
        try {
            EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            networkConfig = AdsManager.getInstance().remoteConfig.getNetworkConfig("applovin");
            // VERSION is static, so get takes null as its target.
            sdkVersion = (String) versionField.get(null);
            // Exact string match against the configured list with no range comparison; any
            // unlisted version turns tracking off.
            if (networkConfig.supportedVersions.contains(sdkVersion)) {
                EventUtils.log(LogLevel.INFO, "applovin: sdk version " + sdkVersion + ": OK!");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            } else {
                EventUtils.log(LogLevel.INFO, "applovin: sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestVersion());
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            }
        } catch (IllegalAccessException e) {
            EventUtils.log(LogLevel.INFO, "applovin: can't get sdk version");
            EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
        }
        versionValid = true;
        return true;
    }

    @Override
    public void setup() {
        if (!versionValid) return;
        lifecycleHook = new FullscreenLifecycleHook(this);
        AdsManager.getInstance().addListener(lifecycleHook);
    }

    @Override
    public void release() {

    }

    /**
     * adInfo must be non-null with a non-null type and guid; the guid string is lowercased before
     * sending.
     */
    public final void fillEventParams(HashMap<String, Object> params, AdSession adInfo) {
        params.put("publisher_network", "applovin");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", adInfo.type.label);
        params.put("ad_guid", adInfo.guid.toString().toLowerCase());
    }

    @Override
    public void onImpression() {
        if (adInfo == null) return;
        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = tracker.buildBaseParams();
        // Any reflection or JSON failure below is swallowed, so the show event still goes out with
        // whatever fields were filled before it.
        try {
            fillEventParams(params, adInfo);
            params.put("revenue_ts", System.currentTimeMillis());
            Activity activity = null;
            // activityRef is weak; if the activity is gone, no creative details are added.
            // lifecycleHook must be non-null, which setup ensures.
            if (lifecycleHook.activityRef != null && lifecycleHook.activityRef.get() != null) {
                activity = lifecycleHook.activityRef.get();
            }
            if (activity != null) {
                locationTracker.attach(activity);
                // Walks the SDK's private chain: the activity's field b holds a controller, and
                // field a on the controller's superclass holds the ad.
                Field adControllerField = SdkUtils.findInstanceField(activity, "b");
                Object adController = adControllerField.get(activity);
                Field adField = SdkUtils.findSuperField(adController.getClass(), "a");
                Object ad = adField.get(adController);
                Field videoUrlField = SdkUtils.findInstanceField(ad, "b");
                String videoUrl = (String) videoUrlField.get(ad);
                // A non-empty b string is sent as a video creative, with field a as the single
                // end-card URL; otherwise a is sent as HTML creative data.
                if (videoUrl != null && videoUrl.length() > 0) {
                    params.put("video_urls", videoUrl);
                    params.put("creative_type", "video");
                    Field imageUrlField = SdkUtils.findInstanceField(ad, "a");
                    String imageUrl = (String) imageUrlField.get(ad);
                    ArrayList<String> endCardUrls = new ArrayList<>();
                    endCardUrls.add(imageUrl);
                    params.put("end_card_urls", endCardUrls);
                } else {
                    Field creativeDataField = SdkUtils.findInstanceField(ad, "a");
                    String creativeData = (String) creativeDataField.get(ad);
                    params.put("creative_data", creativeData);
                    params.put("creative_type", "html");
                }
                // Both JSON fields are declared on AppLovinAdBase, so they are looked up there,
                // not on the ad's runtime class.
                Field fullResponseField = SdkUtils.findField(AppLovinAdBase.class, "fullResponse");
                JSONObject fullResponse = (JSONObject) fullResponseField.get(ad);
                if (fullResponse.has("zone_id")) {
                    String zoneId = fullResponse.getString("zone_id");
                    params.put("placement_id", zoneId);
                }
                Field adObjectField = SdkUtils.findField(AppLovinAdBase.class, "adObject");
                JSONObject adObject = (JSONObject) adObjectField.get(ad);
                if (adObject.has("ad_id")) {
                    String creativeId = adObject.getString("ad_id");
                    params.put("creative_id", creativeId);
                }
                // The first present key wins: base_url, then click_url, then video_click_url. An
                // empty value is not sent.
                String targetId = null;
                if (adObject.has("base_url")) {
                    targetId = adObject.getString("base_url");
                } else if (adObject.has("click_url")) {
                    targetId = adObject.getString("click_url");
                } else if (adObject.has("video_click_url")) {
                    targetId = adObject.getString("video_click_url");
                }
                if (targetId != null && targetId.length() > 0) {
                    params.put("target_id", targetId);
                }
            }
        } catch (Exception ignored) {}
        // Sent even when reflection failed or no activity was found.
        tracker.trackEvent("onFullScreenAdShow", params);
    }


    @Override
    public void onClick() {
        if (adInfo == null) return;
        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = tracker.buildBaseParams();
        fillEventParams(params, adInfo);
        params.put("click_ts", System.currentTimeMillis());
        params.put("click_location", locationTracker.toParamString());
        tracker.trackEvent("onAdClick", params);
    }

    @Override
    public void onClose() {
        if (adInfo == null) return;
        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = tracker.buildBaseParams();
        fillEventParams(params, adInfo);
        // The dismissal time goes under video_completed_ts for every creative type, html included.
        params.put("video_completed_ts", System.currentTimeMillis());
        tracker.trackEvent("onAdDismiss", params);
        // After this, clicks and closes are ignored until the hook starts a new AdSession.
        locationTracker.detach();
        adInfo = null;
    }

    /**
     * Sends a URL the ad's web view navigated to as an updateClickURL event.
     */
    @Override
    public void onError(AdType adType, String url) {
        try {
            SessionTracker tracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = tracker.buildBaseParams();
            // Banners get no ad fields. For other types a null adInfo (after onClose) throws in
            // fillEventParams, and the catch drops the event.
            if (adType != AdType.BANNER) {
                fillEventParams(params, adInfo);
            }
            params.put("target_id", url);
            tracker.trackEvent("updateClickURL", params);
        } catch (Exception ignored) {}
    }

}
