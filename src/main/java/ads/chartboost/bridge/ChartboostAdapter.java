/*
 * Connects the Chartboost SDK to the app's ad analytics by turning ad impressions, clicks and
 * closes into tracked events. isAvailable checks that the SDK class exists and that its version is
 * listed in the remote network config, and setup then registers an ImpressionActivityTracker for
 * activity callbacks. The tracker calls onImpression, which creates the shared currentAdInfo
 * session that onClick and onClose reuse; onClose clears it, so clicks or closes with no
 * impression first are dropped. Ad details are read by reflection from the SDK's impression
 * activity. isAvailable must run before setup, because setup does nothing unless
 * chartboostAvailable was set.
 */
package ads.chartboost.bridge;

import android.app.Activity;

import app.ads.AdsManager;
import app.ads.config.ConfigData;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.util.LogLevel;
import app.util.SdkUtils;
import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChartboostAdapter extends AdAdapter implements AdListener {

    /**
     * Set by onImpression and cleared by onClose; while it is null, onClick and onClose send no
     * event.
     */
    public AdSession currentAdInfo;
    /**
     * Set to true only by isAvailable, and setup checks it before doing anything.
     */
    public boolean chartboostAvailable = false;
    public ImpressionActivityTracker activityTracker;
    /**
     * Attached to the impression activity in onImpression and detached in onClose; its param
     * string is sent as click_location.
     */
    public TouchOverlay clickLocationTracker = new TouchOverlay();
    public String sdkVersion;
    public ConfigData networkConfig;

    @Override
    public boolean isAvailable() {
        // Returns false when the class is missing or the version is not in supportedVersions. If
        // reading the version throws IllegalAccessException or InvocationTargetException, the SDK
        // is still treated as available.
        if (SdkUtils.isClassAvailable("com.chartboost.sdk.Chartboost")) {
            try {
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                Method method = SdkUtils.findMethod(Chartboost.class, "getSDKVersion", new Class[0]);
                // The static getSDKVersion is invoked by reflection, so the receiver is null.
                sdkVersion = (String) method.invoke(null);
                networkConfig = AdsManager.getInstance().remoteConfig.getNetworkConfig("chartboost");
                if (networkConfig.supportedVersions.contains(sdkVersion)) {
                    EventUtils.log(LogLevel.INFO, "chartboost: sdk version " + sdkVersion + ": OK!");
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                } else {
                    EventUtils.log(LogLevel.INFO, "chartboost: sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    // A present but unsupported SDK leaves chartboostAvailable false, so setup
                    // later registers nothing.
                    return false;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                EventUtils.log(LogLevel.INFO, "chartboost: can't get sdk version");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            }
            // Reached both when the version check passes and when the version could not be read.
            chartboostAvailable = true;
            return true;
        }
        return false;
    }

    @Override
    public void setup() {
        if (!chartboostAvailable) return;
        this.activityTracker = new ImpressionActivityTracker(this);
        // AdsManager forwards activity lifecycle callbacks to the tracker, which starts the
        // impression flow.
        AdsManager.getInstance().addListener(this.activityTracker);
    }

    @Override
    public void release() {
    }

    /**
     * Adds the four network fields shared by every event; ad.type and ad.guid must already be set
     * on the session, and the guid is sent in lower case.
     */
    public final void putAdParams(HashMap<String, Object> params, AdSession ad) {
        params.put("publisher_network", "chartboost");
        params.put("ad_sdk", this.sdkVersion);
        params.put("ad_type", ad.type.label);
        params.put("ad_guid", ad.guid.toString().toLowerCase());
    }

    @Override
    public void onClick() {
        if (this.currentAdInfo == null) return;
        SessionTracker tracker = AdsManager.getInstance().configStore;

        HashMap<String, Object> params = tracker.buildBaseParams();
        putAdParams(params, this.currentAdInfo);
        // Epoch milliseconds at the moment the click reaches this adapter.
        params.put("click_ts", System.currentTimeMillis());
        params.put("click_location", this.clickLocationTracker.toParamString());
        tracker.trackEvent("onAdClick", params);
    }

    @Override
    public void onClose() {
        if (this.currentAdInfo == null) return;
        SessionTracker tracker = AdsManager.getInstance().configStore;

        HashMap<String, Object> params = tracker.buildBaseParams();
        putAdParams(params, this.currentAdInfo);
        params.put("video_completed_ts", System.currentTimeMillis());
        tracker.trackEvent("onAdDismiss", params);

        // Detaching before clearing the session means the next impression attaches the overlay to
        // its own activity.
        this.clickLocationTracker.detach();
        this.currentAdInfo = null;
    }

    @Override
    public void onImpression() {
        // Reports one onFullScreenAdShow event per call, and a new currentAdInfo replaces any
        // earlier one.
        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = null;
        ArrayList<String> endCardUrls;
        try {

            WeakReference<CBImpressionActivity> impressionActivity = this.activityTracker.impressionActivity;
            Activity activity = impressionActivity != null ? impressionActivity.get() : null;
            // If the weak reference is cleared or was never set, nothing is reported and the
            // current session is kept.
            if (activity == null) return;

            this.clickLocationTracker.attach(activity);
            // If something fails before params exists, it stays null and no event is sent.
            params = tracker.buildBaseParams();

            // The SDK's internal objects are read through their obfuscated field names
            Object callbackVisitor = SdkUtils.findInstanceField(activity, "b").get(activity);
            Object ad = SdkUtils.findInstanceField(callbackVisitor, "e").get(callbackVisitor);
            Object creativeLoadVisitor = SdkUtils.findInstanceField(ad, "c").get(ad);
            String adType = (String) SdkUtils.findInstanceField(creativeLoadVisitor, "b").get(creativeLoadVisitor);
            // "Interstitial" maps to INTERSTITIAL and "Rewarded" to REWARDED_VIDEO; any other
            // string stays UNKNOWN.
            AdType type = AdType.UNKNOWN;

            if (adType.equals("Interstitial")) {
                type = AdType.INTERSTITIAL;
            } else if (adType.equals("Rewarded")) {
                type = AdType.REWARDED_VIDEO;
            }

            this.currentAdInfo = new AdSession();
            this.currentAdInfo.type = type;
            this.putAdParams(params, this.currentAdInfo);

            params.put("placement_id", (String) SdkUtils.findInstanceField(ad, "m").get(ad));

            Object data = SdkUtils.findInstanceField(ad, "q").get(ad);
            HashMap<String, Object> creativeLoadData = (HashMap<String, Object>) SdkUtils.findInstanceField(data, "c").get(data);
            // For a video ad, the end card list may stay empty and is still sent.
            endCardUrls = new ArrayList<>();

            if (creativeLoadData.containsKey("body")) {
                Object bodyRef = creativeLoadData.get("body");
                String jsonType = (String) SdkUtils.findInstanceField(bodyRef, "b").get(bodyRef);
                // The type string of the "body" entry chooses the branch: a value starting with
                // "video" reads end cards, video link and target from data, and any other value
                // reads HTML creative data and impression trackers.
                if (jsonType.startsWith("video")) {
                    if (creativeLoadData.containsKey("{% ad_portrait %}")) {
                        Object portraitAdRef = creativeLoadData.get("{% ad_portrait %}");
                        // Portrait is added before landscape, so with both present the list is
                        // [portrait, landscape].
                        endCardUrls.add((String) SdkUtils.findInstanceField(portraitAdRef, "c").get(portraitAdRef));
                    }
                    if (creativeLoadData.containsKey("{% ad_landscape %}")) {
                        Object landscapeAdRef = creativeLoadData.get("{% ad_landscape %}");
                        endCardUrls.add((String) SdkUtils.findInstanceField(landscapeAdRef, "c").get(landscapeAdRef));
                    }
                    params.put("end_card_urls", endCardUrls);

                    HashMap<String, String> clickData = (HashMap<String, String>) SdkUtils.findInstanceField(data, "d").get(data);
                    if (clickData.containsKey("{% video_link %}")) {
                        params.put("video_urls", clickData.get("{% video_link %}"));
                        params.put("creative_type", "video");
                    }

                    Object loadBody = SdkUtils.findInstanceField(data, "k").get(data);
                    // A failed cast here throws, so the code below it is skipped and only the
                    // fields gathered so far are sent.
                    params.put("target_id", (String) loadBody);
                } else {
                    Object loadBody = SdkUtils.findInstanceField(ad, "p").get(ad);
                    if (loadBody != null) {
                        // creative_type is set only when creative data was found.
                        params.put("creative_data", (String) loadBody);
                        params.put("creative_type", "html");
                    }

                    HashMap<String, Object> clickData = (HashMap<String, Object>) SdkUtils.findInstanceField(data, "d").get(data);
                    if (clickData.containsKey("{% imptrackers %}")) {
                        String imptrackers = (String) clickData.get("{% imptrackers %}");
                        // The first value of the tracker URL's bdl query parameter becomes
                        // target_id; for example, a query with bdl=abc gives target_id "abc".
                        Map<String, List<String>> query = SdkUtils.parseUrlQuery(new URL(imptrackers));
                        if (query.containsKey("bdl")) {
                            List<String> bdl = query.get("bdl");
                            params.put("target_id", bdl.get(0));
                        }
                    }
                }
            }

            Object response = SdkUtils.findInstanceField(data, "h").get(data);
            // The response string is parsed as JSON; without a creative_id key the field is simply
            // left out.
            JSONObject json = new JSONObject((String) response);
            if (json.has("creative_id")) {
                String creativeId = json.getString("creative_id");
                params.put("creative_id", creativeId);
            }

            // Written last, so an event that lacks revenue_ts shows that reading the SDK stopped
            // partway.
            params.put("revenue_ts", System.currentTimeMillis());

        } catch (Exception e) {
            // Reading the SDK internals may fail; whatever was collected is still reported
        }

        if (params != null) {
            tracker.trackEvent("onFullScreenAdShow", params);
        }
    }

    @Override
    public void onError(AdType type, String error) {
    }

}
