/*
 * Reports fullscreen ads from the Inneractive SDK to the session tracker as impression, click and
 * dismiss events. Each event carries the network name, SDK version, ad type and a per-ad guid.
 * isAvailable checks that the SDK is present and that its version is supported, and sets ready;
 * setup registers an InneractiveActivityWatcher only when ready is set, so isAvailable has to run
 * first. The watcher calls onImpression once the ad activity starts, which opens currentAd and
 * pulls placement, creative and target details out of the SDK by reflection. The installed
 * listener wrapper then calls onClick and onClose, and onClose ends the session.
 */
package app.ads.inneractive;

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

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class InneractiveAdapter extends AdAdapter implements AdListener {
    /**
     * Set by setup; onImpression reads its activityRef inside the try, so if setup never ran the
     * resulting exception is caught and nothing is tracked.
     */
    public InneractiveActivityWatcher activityWatcher;
    /**
     * The ad being shown: set by onImpression and cleared by onClose. While it is null, onClick
     * and onClose send nothing.
     */
    public AdSession currentAd;
    public ConfigData networkConfig;
    public boolean ready = false;
    /**
     * Attached to the ad activity on impression and detached on dismissal; its string is sent as
     * click_location.
     */
    public TouchOverlay clickLocator = new TouchOverlay();
    /**
     * Filled by isAvailable; if reading the version fails it stays null and ad_sdk is sent as
     * null.
     */
    public String sdkVersion;

    /**
     * Adds the four fields shared by every event from this adapter; session, its type and its guid
     * must be non-null, or this throws NullPointerException.
     */
    public final void addCommonParams(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", "fyber");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", session.type.label);
        params.put("ad_guid", session.guid.toString().toLowerCase());
    }

    @Override
    public boolean isAvailable() {
        // The SDK class is checked by name before InneractiveAdManager is touched below.
        if (SdkUtils.isClassAvailable("com.fyber.inneractive.sdk.external.InneractiveAdManager")) {
            try {
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                networkConfig = AdsManager.getInstance().remoteConfig.getNetworkConfig("fyber");
                Method getVersionMethod = SdkUtils.findMethod(InneractiveAdManager.class, "getVersion", new Class[0]);

                // getVersion is static, so it is invoked with a null receiver.
                sdkVersion = (String) getVersionMethod.invoke(null);
                // The version must appear exactly in supportedVersions; otherwise this returns
                // false, ready stays false and setup registers nothing.
                if (!networkConfig.supportedVersions.contains(sdkVersion)) {
                    EventUtils.log(LogLevel.INFO, "fyber: sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    return false;
                }
                EventUtils.log(LogLevel.INFO, "fyber: sdk version " + sdkVersion + ": OK!");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            } catch (IllegalAccessException | InvocationTargetException e) {
                EventUtils.log(LogLevel.INFO, "fyber: can't get sdk version");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            }
            // Reached when the version check passed, or after one of the two caught exceptions; in
            // the second case ready is set while sdkVersion is still null.
            ready = true;
            return true;
        }
        return false;
    }

    @Override
    public void setup() {
        // Does nothing unless isAvailable reached the point where it sets ready.
        if (!ready) {
            return;
        }
        // Calling setup again replaces activityWatcher with a fresh watcher.
        activityWatcher = new InneractiveActivityWatcher(this);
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
            // The dismissal time is recorded under video_completed_ts.
            params.put("video_completed_ts", System.currentTimeMillis());
            sessionTracker.trackEvent("onAdDismiss", params);
            // After this, onClick and further onClose calls send nothing until the next
            // impression, so a repeated dismissal callback is not tracked twice.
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
            // The overlay attached at impression time supplies the click position.
            params.put("click_location", clickLocator.toParamString());
            sessionTracker.trackEvent("onAdClick", params);
        }
    }

    @Override
    public void onImpression() {
        SessionTracker sessionTracker = AdsManager.getInstance().configStore;
        // params stays null until an activity is found, which tells the catch block whether there
        // is anything to send.
        HashMap<String, Object> params = null;
        Activity activity = null;
        try {
            // activityRef is null until the watcher has seen a fullscreen activity.
            if (activityWatcher.activityRef != null) {
                activity = activityWatcher.activityRef.get();
            }
            // If the activity was never seen or has been collected, no event is sent and currentAd
            // keeps its previous value.
            if (activity != null) {
                // Attached before the reflection steps, so click positions are captured even if a
                // later lookup fails.
                clickLocator.attach(activity);
                params = sessionTracker.buildBaseParams();

                Object controller = SdkUtils.findInstanceField(activity, "g").get(activity);

                Object spot = SdkUtils.findInstanceField(controller, "t").get(controller);

                // determine ad type
                boolean typeFromUnitConfig = false;
                String adType = null;
                Field stringValueField;
                // Same lookup as in the watcher: typeFromUnitConfig true means the spot gave no type
                // and the unit config's type is used.
                if (spot == null || null == (stringValueField = SdkUtils.findInstanceField(spot, "stringValue"))) {
                    typeFromUnitConfig = true;
                } else {
                    adType = (String) stringValueField.get(spot);
                }

                if (typeFromUnitConfig) {
                    // fall back to the unit config's type
                    Object unitConfig = SdkUtils.findInstanceField(controller, "v").get(controller);

                    unitConfig = SdkUtils.findInstanceField(unitConfig, "stringValue").get(unitConfig);

                    adType = (String) unitConfig;
                }

                // Example: "rewarded" becomes REWARDED_VIDEO, and any other non-null string
                // becomes UNKNOWN. A null adType throws here; the catch then sends the base params
                // only, and currentAd is left as it was.
                if (adType.equals("interstitial")) {
                    // Each impression starts a new session and replaces any earlier one without
                    // sending a dismissal for it.
                    currentAd = new AdSession();
                    currentAd.type = AdType.INTERSTITIAL;
                } else if (adType.equals("rewarded")) {
                    currentAd = new AdSession();
                    currentAd.type = AdType.REWARDED_VIDEO;
                } else {
                    currentAd = new AdSession();
                    currentAd.type = AdType.UNKNOWN;
                }

                addCommonParams(params, currentAd);
                params.put("revenue_ts", System.currentTimeMillis());

                // The detail path follows where the type came from: a spot-based type reads
                // through field u of controller, and a unit-config type reads through field n.
                if (!typeFromUnitConfig) {
                    Object content = SdkUtils.findInstanceField(controller, "u").get(controller);

                    // get creative
                    Object creative = SdkUtils.findInstanceField(content, "c").get(content);

                    Object place = SdkUtils.findInstanceField(creative, "q").get(creative);

                    // get placementId
                    Field placementIdField = SdkUtils.findInstanceField(place, "b");
                    String placementId = (String) placementIdField.get(place);
                    params.put("placement_id", placementId);

                    Object target = SdkUtils.findInstanceField(creative, "r").get(creative);

                    // get creativeId
                    Field creativeIdField = SdkUtils.findInstanceField(target, "a");
                    String creativeId = (String) creativeIdField.get(target);
                    params.put("creative_id", creativeId);

                    // get targetId
                    Field targetIdField = SdkUtils.findInstanceField(target, "b");
                    String targetId = (String) targetIdField.get(target);
                    params.put("target_id", targetId);

                    Object adUnitConfig = SdkUtils.findInstanceField(target, "g").get(target);

                    // get end card url
                    Field endCardUrlField = SdkUtils.findInstanceField(adUnitConfig, "e");
                    String endCardUrl = (String) endCardUrlField.get(adUnitConfig);

                    // A one-entry list, whose entry may be null if the field is unset.
                    ArrayList<String> endCardUrls = new ArrayList<>();
                    endCardUrls.add(endCardUrl);
                    params.put("end_card_urls", endCardUrls);
                    // get videoUrl
                    params.put("video_urls", (String) SdkUtils.findSuperField(creative.getClass(), "c").get(creative));
                    params.put("creative_type", "video");
                } else {
                    Object adContent = SdkUtils.findInstanceField(controller, "n").get(controller);
                    // get creative data
                    params.put("creative_data", (String) SdkUtils.findSuperField(adContent.getClass().getSuperclass(), "x").get(adContent));
                    params.put("creative_type", "video");

                    Object redeemableAd = SdkUtils.findSuperField(adContent.getClass().getSuperclass(), "z").get(adContent);

                    Object place = SdkUtils.findSuperField(redeemableAd.getClass(), "h").get(redeemableAd);

                    // get placementId
                    Field placementIdField = SdkUtils.findInstanceField(place, "b");
                    String placementId = (String) placementIdField.get(place);
                    params.put("placement_id", placementId);

                    Object target = SdkUtils.findSuperField(redeemableAd.getClass(), "f").get(redeemableAd);

                    // get targetId
                    Field targetIdField = SdkUtils.findSuperField(target.getClass(), "C");
                    String targetId = (String) targetIdField.get(target);
                    params.put("target_id", targetId);

                    // get creative
                    Object creative = SdkUtils.findSuperField(target.getClass(), "v").get(target);

                    // get creativeId
                    Field creativeIdField = SdkUtils.findInstanceField(creative, "f");
                    String creativeId = (String) creativeIdField.get(creative);
                    params.put("creative_id", creativeId);
                }

                // Sent only when every lookup succeeded; the catch below covers the other case.
                sessionTracker.trackEvent("onFullScreenAdShow", params);
            }
        } catch (Exception e) {
            // reflection error
            if (params != null) {
                // The event carries whatever fields were added before the failure. For example, if
                // reading target fails, placement_id is present but target_id and creative_id are
                // not.
                sessionTracker.trackEvent("onFullScreenAdShow", params);
            }
        }
    }

    @Override
    public void onError(AdType type, String message) {
        // do nothing
    }
}
