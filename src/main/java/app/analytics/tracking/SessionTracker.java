/*
 * Keeps the session identity and passes events on to the registered EventListeners. A session id
 * is made at construction and replaced when the app resumes at least a minute after the last
 * pause, which also resets the per-session impression counters in offset. trackEvent turns a
 * parameter map into event JSON through EventUtils.putEventFields and hands the same object to
 * every listener, and activity pause and resume are forwarded as onPaused and onResumed.
 */
package app.analytics.tracking;

import app.ads.AdsManager;
import app.lifecycle.ActivityCallbacks;
import ads.overlay.Offset;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker implements ActivityCallbacks {
    public String sessionId;
    public long lastActivityTime = 0;
    public String deviceId;
    public String userId;

    /**
     * offsetX counts interstitial impressions and offsetY counts rewarded-video impressions within
     * the current session.
     */
    public Offset offset;

    public List<EventListener> listeners = new ArrayList<>();

    public SessionTracker(String deviceId, String userId) {

        this.userId = userId;
        this.deviceId = deviceId;
        sessionId = generateSessionId();
        lastActivityTime = System.currentTimeMillis();
        offset = new Offset();
    }

    public HashMap<String, Object> buildBaseParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bundle_id", AdsManager.getInstance().activity.getPackageName());
        params.put("gj_uid", userId);
        params.put("device_id", deviceId);
        // Stored as null, and putEventFields drops null values, so game_id does not reach the
        // event JSON.
        params.put("game_id", null);
        params.put("session_id", sessionId);
        params.put("ts", System.currentTimeMillis());
        params.put("platform", "android");
        return params;
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastActivityTime = System.currentTimeMillis();
        for (EventListener listener : listeners) {
            listener.onPaused();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A pause-to-resume gap of 60,000 ms or more starts a new session; a pause at 0 followed
        // by a resume at 59,999 keeps the same id.
        if (System.currentTimeMillis() - lastActivityTime >= 1000 * 60) {
            sessionId = generateSessionId();
            offset.offsetX = 0;
            offset.offsetY = 0;
        }

        for (EventListener listener : listeners) {
            listener.onResumed();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }

    public String generateSessionId() {
        return UUID.randomUUID().toString().toLowerCase();
    }

    public void trackEvent(String eventName, HashMap<String, Object> parameters) {
        try {
            JSONObject e = new JSONObject();
            // impression events get a per-ad-type sequence number
            if (parameters.containsKey("ad_type") && parameters.containsKey("revenue_ts")) {
                String adType = (String) parameters.get("ad_type");
                if (adType.equals("interstitial")) {
                    offset.offsetX++;
                    parameters.put("imp_seq", offset.offsetX);
                } else if (adType.equals("rewarded_video")) {
                    offset.offsetY++;
                    parameters.put("imp_seq", offset.offsetY);
                }
            }

            EventUtils.putEventFields(e, parameters);

            for (EventListener listener : listeners) {
                listener.onEvent(eventName, e);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
