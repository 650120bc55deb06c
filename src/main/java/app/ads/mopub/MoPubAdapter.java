/*
 * Reports full-screen MoPub ads as analytics events. isAvailable checks for the SDK class and
 * compares its version with the remote network config, and only then does setup start
 * MoPubInitTask, which waits for the SDK to initialize. After that, broadcasts drive onImpression,
 * onClick and onClose. onImpression reads the ad data carried by the ad activity's intent, opens
 * an AdSession in currentAdInfo and sends an "Ads Show" event with revenue and creative details.
 * Click and close events reuse that session, and close clears it. Most tracking work runs inside
 * try blocks that discard exceptions.
 */
package app.ads.mopub;

import app.ads.AdsManager;
import app.ads.config.ConfigData;
import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.util.LogLevel;
import app.util.LooperThread;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mopub.common.MoPub;
import com.mopub.mobileads.AdData;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionsEmitter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubAdapter extends AdAdapter implements AdListener {

    /**
     * Set only by isAvailable, once the SDK class and a supported version are found; setup does
     * nothing while this is false.
     */
    public boolean sdkFound = false;
    public String sdkVersion;
    public ConfigData versionInfo;
    public TouchOverlay clickLocationTracker = new TouchOverlay();

    /**
     * Created by MoPubInitTask after the SDK reports that it is initialized; onImpression reads
     * its activityRef to find the ad activity being shown.
     */
    public MoPubActivityTracker activityTracker;
    public MoPubBroadcastReceiver broadcastReceiver;
    public LooperThread connectorThread;
    public Handler handler;
    /**
     * Static SDK field found in isAvailable and read reflectively by MoPubInitTask to poll whether
     * initialization has finished.
     */
    public Field sdkInitializedField;
    public boolean sdkReady = false;

    /**
     * The full-screen ad currently on screen. onImpression sets it, onClick, onClose and onError
     * read it, and onClose clears it, so a click or close with no impression before it is ignored.
     */
    public AdSession currentAdInfo;

    /**
     * A session must have its type set. With a null session, as for banner errors, only
     * publisher_network and ad_sdk are set.
     */
    public final void addAdParams(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", "mopub");
        params.put("ad_sdk", sdkVersion);
        if (session != null) {
            params.put("ad_type", session.type.label);
            // Lowercased, so every event for one session carries the same id text.
            params.put("ad_guid", session.guid.toString().toLowerCase());
        }
    }

    @Override
    public void onClick() {
        // Ignores clicks with no tracked impression, because the event needs the session's type
        // and guid.
        if (currentAdInfo == null)
            return;

        try {
            SessionTracker tracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = tracker.buildBaseParams();
            addAdParams(params, currentAdInfo);
            params.put("click_ts", System.currentTimeMillis());
            // Reads touch data from the overlay that onImpression attached to the ad activity.
            params.put("click_location", clickLocationTracker.toParamString());
            tracker.trackEvent("onAdClick", params);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClose() {
        if (currentAdInfo == null)
            return;

        try {
            SessionTracker tracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = tracker.buildBaseParams();

            addAdParams(params, currentAdInfo);

            params.put("video_completed_ts", System.currentTimeMillis());
            tracker.trackEvent("onAdDismiss", params);

            // Clearing the session and detaching the overlay ends the ad; later clicks or closes
            // are dropped until the next impression.
            currentAdInfo = null;
            clickLocationTracker.detach();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onError(AdType type, String message) {
        try {
            SessionTracker tracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = tracker.buildBaseParams();

            // Banner errors carry no session fields, because currentAdInfo tracks only full-screen
            // ads; the error message is sent under target_id.
            addAdParams(params, type == AdType.BANNER ? null : currentAdInfo);
            params.put("target_id", message);

            tracker.trackEvent("updateClickURL", params);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onImpression() {
        Activity activity = null;

        // activityRef stays null until the tracker has seen an ad activity.
        if (activityTracker.activityRef != null)
            activity = activityTracker.activityRef.get();

        HashMap<String, Object> params = null;
        SessionTracker tracker = AdsManager.getInstance().configStore;

        // With no live activity nothing is sent: params stays null, and the check at the end skips
        // the event.
        if (activity != null) {
            try {
                // Attaching the overlay to the ad activity lets later clicks report where the
                // screen was touched.
                clickLocationTracker.attach(activity);
                Intent intent = activity.getIntent();
                AdData data = intent.getParcelableExtra("com_mopub_ad_data");
                AdResponse adResponse;

                // A new session is created for every impression, before its type is known.
                currentAdInfo = new AdSession();

                // Rewarded and interstitial ads keep their response in different places, so this
                // branch picks both the lookup and the reported type.
                if(!data.isRewarded()) {
                    adResponse = EventUtils.getAdResponseFromActivity(activity);
                    currentAdInfo.type = AdType.INTERSTITIAL;
                } else {
                    adResponse = EventUtils.getRewardedAdResponse(data);
                    currentAdInfo.type = AdType.REWARDED_VIDEO;
                }

                params = tracker.buildBaseParams();
                addAdParams(params, currentAdInfo);
                params.put("revenue_ts", System.currentTimeMillis());

                // Country, placement and revenue are added only when a response was found.
                if (adResponse != null) {
                    params.put("country", adResponse.getImpressionData().getCountry());
                    params.put("placement_id", adResponse.getImpressionData().getAdUnitId());
                    params.put("revenue", adResponse.getImpressionData().getPublisherRevenue());
                }

                // params is built before this step, so if anything after it throws, the catch
                // still lets a partly filled event be sent.
                addCreativeData(data, params);
            } catch (Exception ignore) {}
        }

        if (params != null)
            tracker.trackEvent("Ads Show", params);
    }

    /**
     * Adds creative_id, creative_data and creative_type according to the full ad type. For "vast"
     * it parses the VAST config JSON and collects URLs using vastUrlFields. For "json" it sends
     * the payload unchanged. Any other type is treated as HTML, and JSON objects found in it are
     * scanned for click URLs.
     */
    public final void addCreativeData(AdData data, HashMap<String, Object> params) {
        String fullAdType = data.getFullAdType();

        EventUtils.log(LogLevel.DEBUG, "fullAdType: " + fullAdType);

        // A null full type throws here; onImpression's catch absorbs it, and the event is sent
        // without creative fields.
        if (fullAdType.equals("vast"))
        {
            String vastVideoConfigString = data.getVastVideoConfigString();
            try {
                // If the VAST config is not valid JSON, none of the creative fields are added for
                // this ad.
                JSONObject jObject = new JSONObject(vastVideoConfigString);
                ArrayList<JSONObject> jsonList = new ArrayList<>();
                jsonList.add(jObject);

                HashMap<String, List<String> > urls = SdkUtils.collectJsonValues(jsonList, MoPubUrlFields.vastUrlFields);

                params.put("creative_id", data.getDspCreativeId());
                params.put("creative_data", jObject.toString());
                params.put("creative_type", "video");

                // Each collected entry is copied in as its own param holding the list of values
                // found.
                for (Map.Entry<String, List<String> > entry : urls.entrySet())
                    params.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignore) {
            }
        } else if (fullAdType.equals("json")) {
            params.put("creative_data", data.getAdPayload());
            params.put("creative_id", data.getDspCreativeId());
            params.put("creative_type", "json");
        } else {
            String creativeData = data.getAdPayload();
            HashMap<String, List<String> > urlParams = null;

            // A failure while extracting URLs is ignored, so the HTML creative is still reported.
            try {
                urlParams = SdkUtils.collectJsonValues(SdkUtils.extractJsonObjects(creativeData), MoPubUrlFields.htmlUrlFields);
            } catch (Exception ignore) {
            }

            if (urlParams != null) {
                for (Map.Entry<String, List<String> > entry : urlParams.entrySet())
                    params.put(entry.getKey(), entry.getValue());
            }

            params.put("creative_data", creativeData);
            params.put("creative_id", data.getDspCreativeId());
            params.put("creative_type", "html");
        }
    }

    @Override
    public void setup() {
        if (!sdkFound)
            return;

        // Polling runs on its own looper thread so the wait does not block the caller; handler is
        // bound to the calling thread and brings the follow-up work back there.
        connectorThread = new LooperThread("mopubconnector");
        handler = new Handler();
        connectorThread.handler.post(new MoPubInitTask(this));
    }

    @Override
    public boolean isAvailable() {
        String className = "com.mopub.common.MoPub";

        // Returning before sdkFound is set keeps setup inert when the SDK class is missing.
        if (!SdkUtils.isClassAvailable(className))
            return false;

        EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");

        Field versionField = SdkUtils.findField(MoPub.class, "SDK_VERSION");
        // versionInfo holds the remote list of SDK versions supported for this network.
        versionInfo = AdsManager.getInstance().remoteConfig.getNetworkConfig("mopub");

        if (versionField != null) {
            try {
                // SDK_VERSION is static, so the field is read with a null instance.
                sdkVersion = (String) versionField.get(null);
                // An unsupported version disables the adapter, because sdkFound stays false.
                if (!versionInfo.supportedVersions.contains(sdkVersion)) {
                    EventUtils.log(LogLevel.INFO, "mopub: sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionInfo.getLatestVersion());
                    EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                    return false;
                }

                EventUtils.log(LogLevel.INFO, "mopub: sdk version " + sdkVersion + ": OK!");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            } catch (IllegalAccessException ex) {
                EventUtils.log(LogLevel.INFO, "mopub: can't get sdk version");
                EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            }
        } else
            return false;

        // Looked up here for MoPubInitTask, which polls this field until the SDK reports it is
        // initialized.
        sdkInitializedField = SdkUtils.findField(MoPub.class, "sSdkInitialized");
        sdkFound = true;

        return true;
    }

    @Override
    public void release() {
        ImpressionsEmitter.removeListener(null);
        // The receiver exists only after MoPubInitTask has run, so a release before initialization
        // skips unregistering.
        if (broadcastReceiver != null)
            LocalBroadcastManager.getInstance(AdsManager.getInstance().context).unregisterReceiver(broadcastReceiver);
    }
}
