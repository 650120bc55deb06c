/*
 * Connects the Audience Network SDK to the app's ad event tracking. isAvailable checks the SDK
 * class and its version against remote config. setup then starts a worker thread that waits for
 * SDK initialization and registers an activity tracker, which calls onImpression when an ad
 * activity starts. onImpression opens an ad session, sends a show event with creative details read
 * by reflection, and wraps the ad's click listeners. From then on onClick and onClose report
 * clicks and dismissals against that session until onClose ends it.
 */
package app.facebook.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.network.AdAdapter;
import ads.network.AdAdapter.AdSession;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;
import app.ads.AdsManager;
import app.ads.config.ConfigData;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.util.LogLevel;
import app.util.LooperThread;
import app.util.SdkUtils;

public class FacebookAdConnector extends AdAdapter implements AdListener {
    /**
     * Background looper thread that runs the SDK-ready polling and the end-card polling off the
     * calling thread.
     */
    public LooperThread workerThread;
    /**
     * Bound to the looper of the thread that calls setup; work that follows SDK readiness is
     * posted back here.
     */
    public Handler handler;
    public String sdkVersion;
    public ConfigData adSdkConfig;
    public Method isInitializedMethod;
    /**
     * Records touches on the ad activity: attached at impression, detached at close, and read as
     * the click location.
     */
    public TouchOverlay touchTracker = new TouchOverlay();

    public boolean sdkAvailable = false;
    public boolean sdkReady = false;

    /**
     * The open ad session; it is null before the first impression and after a close, and while
     * null onClick and onClose do nothing.
     */
    public AdSession currentAd;
    public AudienceActivityTracker lifecycleListener;


    @Override
    public boolean isAvailable() {
        // If the version field can't be read, the version check is skipped and the SDK still
        // counts as available, with a null sdkVersion.
        if (SdkUtils.isClassAvailable("com.facebook.ads.AudienceNetworkAds")) {
            try {
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                adSdkConfig = AdsManager.getInstance().remoteConfig.getNetworkConfig("facebook");
                sdkVersion = (String) SdkUtils.findField(BuildConfig.class, "VERSION_NAME").get(null);
                // Only versions listed in the remote config pass; any other version leaves the SDK
                // unavailable.
                if (!adSdkConfig.supportedVersions.contains(sdkVersion)) {
                    EventUtils.log(LogLevel.INFO, "facebook: sdk version " + sdkVersion + ": Warning! Latest supported version:" + adSdkConfig.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    return false;
                }
                EventUtils.log(LogLevel.INFO, "facebook: sdk version " + sdkVersion + ": OK!");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            } catch (IllegalAccessException e) {
                EventUtils.log(LogLevel.INFO, "facebook: can't get sdk version");
            }
            isInitializedMethod = SdkUtils.findMethod(AudienceNetworkAds.class, "isInitialized", Context.class);
            sdkAvailable = true;
            return true;
        }
        return false;
    }

    @Override
    public void setup() {
        // Requires an earlier isAvailable that returned true; otherwise no thread starts and no
        // tracker is ever registered.
        if (!sdkAvailable) return;
        workerThread = new LooperThread("facebookconnector");
        handler = new Handler();
        workerThread.handler.post(new SdkInitTask(this));
    }

    @Override
    public void release() {

    }

    @Override
    public void onImpression() {
        // Stays null unless an ad activity is reachable. The finally block sends the event only
        // when params were built, so a failure in a later step still sends whatever was gathered
        // up to then.
        HashMap<String, Object> params = null;
        SessionTracker tracker = AdsManager.getInstance().configStore;
        try  {
            // If lifecycleListener is still null, the exception is caught and no event is sent.
            WeakReference<AudienceNetworkActivity> activityRef = lifecycleListener.activityRef;
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            // Each impression starts a fresh session, replacing any session that was not closed.
            currentAd = new AdSession();
            if (activity != null) {
                touchTracker.attach(activity);

                if (FacebookAdUtils.isInterstitialNative(activity, sdkVersion, adSdkConfig)) {
                    currentAd.type = AdType.INTERSTITIAL;
                } else if (FacebookAdUtils.isRewardedVideo(activity, sdkVersion, adSdkConfig)) {
                    currentAd.type = AdType.REWARDED_VIDEO;
                }
                params = tracker.buildBaseParams();

                fillEventParams(params, currentAd);
                params.put("revenue_ts", System.currentTimeMillis());

                String placementId = null;
                try {
                    // Follows the same reflective path as FacebookAdUtils.getViewType; a failure
                    // at any step leaves placement_id null in the event.
                    Object activityApi =  SdkUtils.findInstanceField(activity, "mAudienceNetworkActivityApi").get(activity);
                    Object adType = SdkUtils.findInstanceField(activityApi, adSdkConfig.getValue("getAdTypeFromActivity", sdkVersion)).get(activityApi);
                    Intent intent = (Intent) (SdkUtils.findInstanceField(adType,"A05").get(adType));
                    placementId = (String)intent.getExtras().get("placementId");
                } catch (Exception e) {
                    // field or extras not readable; placement id stays empty
                }
                params.put("placement_id", placementId);
                JSONObject adData = FacebookAdUtils.getAdDataJson(activity, sdkVersion, adSdkConfig);
                if (adData != null) {

                    if (adData.has("fbad_command")) {
                        Uri url = Uri.parse(adData.getString("fbad_command"));
                        // The command URI is reduced to its destination, for example the store_url
                        // query value of an fbad store command.
                        params.put("target_id", FacebookAdUtils.resolveTargetUrl(url));
                    }
                    String viewType = FacebookAdUtils.getViewType(activity, sdkVersion, adSdkConfig);
                    if (viewType != null) {
                        if (viewType.equals("INTERSTITIAL_NATIVE_VIDEO") || viewType.equals("REWARDED_VIDEO")){
                            if (adData.has("video_url")) {
                                params.put("video_urls", adData.getString("video_url"));
                                params.put("creative_type", "video");
                            }
                        } else if (viewType.equals("INTERSTITIAL_NATIVE_IMAGE")) {
                            if (adData.has("image")) {
                                JSONObject image = adData.optJSONObject("image");
                                if (image != null && image.has("url")){
                                    String endCardUrl = image.getString("url");
                                    List<String> endCards = new ArrayList<>();
                                    endCards.add(endCardUrl);
                                    params.put("end_card_urls",endCards);
                                }
                            }
                        } else if (viewType.equals("INTERSTITIAL_NATIVE_CAROUSEL")) {
                            if (adData.has("carousel")) {
                                JSONArray carousel = adData.optJSONArray("carousel");
                                if (carousel != null && carousel.length() > 0) {
                                    List<String> endCards = new ArrayList<>();
                                    for (int i = 0; i < carousel.length(); i++) {
                                        JSONObject item = carousel.optJSONObject(i);
                                        if (item != null && item.has("image")) {
                                            JSONObject image = item.optJSONObject("image");
                                            if (image != null && image.has("url")){
                                                endCards.add(image.getString("url"));
                                            }
                                        }
                                    }
                                    params.put("end_card_urls",endCards);
                                }
                            }
                            // Only carousel ads start the end-card poller, which keeps wrapping
                            // listeners for as long as the activity lives.
                            workerThread.handler.post(new EndCardPoller(this));
                        }
                    }
                }
                // wrap click listeners to report clicks and dismissals
                FacebookAdUtils.attachClickListeners(activity, this, sdkVersion, adSdkConfig);
                // The ad view's own click listener is wrapped so that a click on it reports a
                // dismissal; the class check prevents a second wrapper when impressions repeat.
                final View adView = (View) FacebookAdUtils.getAdView(activity, sdkVersion, adSdkConfig);
                if (adView != null) {
                    Object listenerInfo = SdkUtils.findField(View.class, "mListenerInfo").get(adView);
                    Field mOnClickListenerField = SdkUtils.findInstanceField(listenerInfo,"mOnClickListener");
                    View.OnClickListener listener = (View.OnClickListener) mOnClickListenerField.get(listenerInfo);
                    if (listener == null || listener.getClass() != DismissReportListener.class) {
                        mOnClickListenerField.set(listenerInfo, new DismissReportListener(this, listener));
                    }

                }
            }
        } catch (Exception e) {
        } finally {
            if (params != null)
                tracker.trackEvent("onFullScreenAdShow", params);
        }
    }

    /**
     * Adds the network and SDK version to every event; the session's type and id are added only
     * when a session is passed.
     */
    public final void fillEventParams(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", "facebook");
        params.put("ad_sdk", this.sdkVersion);
        // banner events are reported without a full-screen session
        if (session != null) {
            params.put("ad_type", session.type.label);
            params.put("ad_guid", session.guid.toString().toLowerCase());
        }
    }


    @Override
    public void onClick() {
        if (currentAd != null) {
            SessionTracker tracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = tracker.buildBaseParams();
            fillEventParams(params, currentAd);
            params.put("click_ts", System.currentTimeMillis());
            // Touch data comes from touchTracker, which was attached at impression.
            params.put("click_location", touchTracker.toParamString());
            tracker.trackEvent("onAdClick", params);
        }
    }

    @Override
    public void onClose() {
        if (currentAd != null) {
            SessionTracker tracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = tracker.buildBaseParams();
            fillEventParams(params, currentAd);
            params.put("video_completed_ts", System.currentTimeMillis());
            tracker.trackEvent("onAdDismiss", params);
            // Clearing the session and detaching the touch tracker means later clicks and closes
            // report nothing until the next impression.
            currentAd = null;
            touchTracker.detach();
        }
    }

    @Override
    public void onError(AdType bannerType, String url) {
        SessionTracker tracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = tracker.buildBaseParams();
        // Banner errors carry no session fields; other types use the open session, which adds none
        // either when it is null.
        fillEventParams(params, bannerType == AdType.BANNER?null:currentAd);
        params.put("target_id", url);
        tracker.trackEvent("updateClickURL", params);
    }
}
