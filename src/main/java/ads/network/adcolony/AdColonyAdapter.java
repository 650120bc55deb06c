/*
 * Connects to the AdColony SDK when its classes are present and turns each interstitial's
 * lifecycle into tracking events. setup starts a connector thread running SdkInitTask, which posts
 * setupListeners back to handler; that checks the SDK version against remote config and, if
 * supported, registers AdColonyActivityTracker. The tracker, ListenerProxy and
 * InterstitialMetadataTask then drive onImpression, onClick, onClose and processMetadata. Whether
 * session is set decides if clicks and closes are tracked at once or stored in extras until the
 * metadata response reaches onResult.
 */
package ads.network.adcolony;

import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;

import ads.overlay.TouchOverlay;

import app.ads.AdsManager;
import app.ads.config.ConfigData;
import app.analytics.tracking.EventUtils;
import app.analytics.tracking.SessionTracker;
import app.util.JsonCallback;
import app.util.LogLevel;
import app.util.LooperThread;
import app.util.SdkUtils;
import app.util.VolleyJsonListener;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import android.os.Handler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdColonyAdapter extends AdAdapter implements AdListener, JsonCallback {
    /**
     * Set only by isAvailable, so setup does nothing unless isAvailable returned true before it.
     */
    public boolean available = false;

    public String sdkVersion;

    /**
     * Background thread for reflection and polling; its handler runs SdkInitTask and
     * InterstitialMetadataTask.
     */
    public LooperThread connector;
    /**
     * Created in setup on the calling thread's looper; connector work posts its results back
     * through it.
     */
    public Handler handler;

    public AdColonyInterstitial interstitial;
    public ConfigData config;
    public TouchOverlay overlay;
    public AdColonyActivityTracker tracker;
    /**
     * Null until InterstitialMetadataTask creates it; cleared when the ad closes.
     */
    public AdSession session;
    /** The session the metadata request was made for; a dismissal may clear session meanwhile. */
    public AdSession metadataSession;
    /**
     * Holds revenue_ts plus click and close times captured while session was null; cleared at each
     * impression and merged into the metadata event.
     */
    public HashMap<String, Object> extras;

    public AdColonyAdapter() {
        extras = new HashMap<>();
        overlay = new TouchOverlay();
    }

    /**
     * Runs on handler's thread once SdkInitTask has stored a non-empty sdkVersion. The tracker is
     * registered only when that exact string is in the config's supported list; otherwise a
     * warning is logged and no ad activity is ever hooked.
     */
    void setupListeners() {
        EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
        EventUtils.log(LogLevel.INFO, "adcolony: sdk initialized");
        config = AdsManager.getInstance().remoteConfig.getNetworkConfig("adcolony");
        if(config.supportedVersions.contains(sdkVersion)) {
            EventUtils.log(LogLevel.INFO, "adcolony: sdk version " + sdkVersion + ": OK!");
            EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
            tracker = new AdColonyActivityTracker(this);
            AdsManager.getInstance().addListener(tracker);
        } else {
            EventUtils.log(LogLevel.INFO, "adcolony: sdk version " + sdkVersion + ": Warning! Latest supported version:" + config.getLatestVersion());
            EventUtils.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
        }
    }

    /**
     * Adds network name, SDK version, ad type label and session GUID; adSession and its type must
     * be non-null.
     */
    public final void addCommonFields(HashMap<String, Object> params, AdSession adSession) {
        params.put("publisher_network", "adcolony");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", adSession.type.label);
        params.put("ad_guid", adSession.guid.toString().toLowerCase());
    }

    /**
     * Issues a Volley GET for the given URL; one listener object handles both success and error,
     * with this adapter as its callback, which is how onResult is reached.
     */
    public void processMetadata(String url) {
        VolleyJsonListener listener = new VolleyJsonListener(AdsManager.getInstance().activity);
        listener.callback = this;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                listener,
                listener
        );
        listener.requestQueue.add(request);
    }

    /**
     * Builds one event from the response: the high-quality video URL and creative UUID under
     * artifacts, the common fields of metadataSession, target and placement IDs read from the
     * interstitial's fields "j" and "i", and any stored timestamps. A missing key or failed
     * reflection drops the whole event without a trace; when status is false only the stored-close
     * check below runs.
     */
    @Override
    public void onResult(boolean status, JSONObject result) {
        if(status) {
            try {
                SessionTracker sessionTracker = AdsManager.getInstance().configStore;
                HashMap<String, Object> params = sessionTracker.buildBaseParams();
                JSONObject artifacts = result.getJSONObject("artifacts");
                JSONObject videos = artifacts.getJSONObject("videos");
                String highQualityUrl = videos.getString("highQualityUrl");
                params.put("video_urls", highQualityUrl);
                params.put("creative_type", "video");
                JSONObject meta = artifacts.getJSONObject("meta");
                String uuid = meta.getString("creativeUUID");
                params.put("creative_id", uuid);
                addCommonFields(params, metadataSession);
                AdColonyInterstitialActivity activity = null;
                if(tracker.activityRef != null) {
                    activity = tracker.activityRef.get();
                }

                Field fld = SdkUtils.findInstanceField(activity, "m");
                Object interstitial = fld.get(activity);
                Object targetId = SdkUtils.findInstanceField(interstitial,"j").get(interstitial);
                Object placementId = SdkUtils.findInstanceField(interstitial,"i").get(interstitial);
                params.put("target_id", targetId);
                params.put("placement_id", placementId);
                // Timestamps that arrived before the session existed are added here.
                if (extras.size() > 0) {
                    for (Map.Entry<String, Object> entry : extras.entrySet()) {
                        // Stored values overwrite base params with the same key.
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
                sessionTracker.trackEvent("AdColony onResponse", params);
            } catch (Exception e) {}
        }
        // A stored close ends the session, since onClose could not do so, even when the event
        // was dropped.
        if (extras.containsKey("video_completed_ts")) {
            session = null;
            overlay.detach();
        }
    }

    @Override
    public void setup() {
        if(!available) return;
        connector = new LooperThread("adcolonyconnector");
        handler = new Handler();
        connector.handler.post(new SdkInitTask(this));
    }

    /**
     * Called by the tracker when the ad activity starts. Clearing extras keeps timestamps of a
     * previous ad out of this one; the overlay is attached only while the weak reference still
     * holds the activity.
     */
    @Override
    public void onImpression() {
        try {
            extras.clear();
            extras.put("revenue_ts", System.currentTimeMillis());

            AdColonyInterstitialActivity activity = null;
            if(tracker.activityRef != null) {
                activity = tracker.activityRef.get();
            }
            if(activity != null) {
                overlay.attach(activity);
            }
        } catch(Exception e) {}
    }

    /**
     * With a session, onAdDismiss is sent at once and the session ends; without one, because
     * metadata is still pending, only the time is stored so onResult can report it and end the
     * session.
     */
    @Override
    public void onClose() {
        if(session != null) {
            SessionTracker sessionTracker = AdsManager.getInstance().configStore;
            HashMap<String, Object> params = sessionTracker.buildBaseParams();
            addCommonFields(params, session);
            params.put("video_completed_ts", System.currentTimeMillis());
            sessionTracker.trackEvent("onAdDismiss", params);
            session = null;
            overlay.detach();
        } else {
            extras.put("video_completed_ts", System.currentTimeMillis());
        }
    }

    /**
     * Without a session only the click time is kept; the click location is lost then, since
     * onResult never reads the overlay.
     */
    @Override
    public void onClick() {
        if(session == null) {
            extras.put("click_ts", System.currentTimeMillis());
            return;
        }
        SessionTracker sessionTracker = AdsManager.getInstance().configStore;
        HashMap<String, Object> params = sessionTracker.buildBaseParams();
        addCommonFields(params, session);
        params.put("click_ts", System.currentTimeMillis());
        // Reports the touch point only if the overlay saw a press within the last second;
        // otherwise 0,0.
        params.put("click_location", overlay.toParamString());
        sessionTracker.trackEvent("onAdClick", params);
    }

    @Override
    public void onError(AdType type, String status) {

    }

    @Override
    public void release() {

    }

    /**
     * Probes for the SDK's main class; a true result also enables setup, and available is never
     * reset to false here.
     */
    @Override
    public boolean isAvailable() {
        if(SdkUtils.isClassAvailable("com.adcolony.sdk.AdColony")) {
            available = true;
            return true;
        }
        return false;
    }

}
