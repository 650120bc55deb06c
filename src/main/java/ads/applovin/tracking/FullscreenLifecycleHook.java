/*
 * Watches activity lifecycle callbacks for the AppLovin full-screen ad activity and instruments
 * the ad it shows. onActivityCreated keeps the activity weakly and sets a flag. The next
 * onActivityStarted for that class resolves the ad type and opens a new AdSession on the tracker.
 * It then swaps the SDK's listeners for an AdListenerProxy, wraps the first web view's client in a
 * WebViewRedirectClient and reports the impression. Clearing the flag afterwards stops a restart
 * of the same activity from reporting a second impression.
 */
package ads.applovin.tracking;

import app.lifecycle.ActivityCallbacks;
import ads.network.AdType;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAdType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenLifecycleHook implements ActivityCallbacks {

    public AppLovinTracker tracker;
    public WeakReference<AppLovinFullscreenActivity> activityRef;
    /**
     * True from creation of the ad activity until its first start that completes without an
     * exception.
     */
    public boolean awaitingFullscreen;

    public FullscreenLifecycleHook(AppLovinTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity == null) return;
        // Exact class match, so subclasses of the ad activity are not tracked.
        if (activity.getClass() == AppLovinFullscreenActivity.class) {
            activityRef = new WeakReference<>((AppLovinFullscreenActivity) activity);
            awaitingFullscreen = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) return;
        if (activity.getClass() == AppLovinFullscreenActivity.class
                && awaitingFullscreen) {
            try {
                AdType adType = resolveAdType(activity);
                // AdSession is an inner class, so it is made through the tracker instance; it
                // replaces any earlier session.
                tracker.adInfo = tracker.new AdSession();
                tracker.adInfo.type = adType;
                wrapAdListeners(activity, adType);
                // getWebViewClient exists only from API 26, so older devices get no navigation
                // reports.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ArrayList<WebView> webViews = new ArrayList<>();
                    View rootView = activity.getWindow().getDecorView();
                    SdkUtils.collectWebViews(rootView, webViews);
                    if (webViews.size() > 0) {
                        // Only the first web view found is wrapped; its earlier client becomes the
                        // delegate, so the ad's own URL handling still runs.
                        WebViewClient lastClient = webViews.get(0).getWebViewClient();
                        WebViewRedirectClient client
                                = new WebViewRedirectClient(lastClient, tracker, adType);
                        webViews.get(0).setWebViewClient(client);
                    }
                }
                // Comes last, so adInfo, the proxies and activityRef are all in place when
                // creative details are read.
                tracker.onImpression();
                // Reached only when nothing above threw; after a failure the flag stays set and
                // the next start retries.
                awaitingFullscreen = false;
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle map) {
    }

    // Replaces the SDK's ad listeners with a proxy that reports clicks and dismissals
    public final void wrapAdListeners(Activity activity, AdType adType) {
        try {
            Field adControllerField = SdkUtils.findInstanceField(activity, "b");
            Object adController = adControllerField.get(activity);

            Field loadField = SdkUtils.findSuperField(adController.getClass(), "l");
            Field displayField = SdkUtils.findSuperField(adController.getClass(), "m");
            Field videoField = SdkUtils.findSuperField(adController.getClass(), "n");

            AdListenerProxy listenerProxy;
            Object listener;
            // For interstitials the listener in controller field l is wrapped directly. For
            // rewarded ads l holds an object whose fields b to e are replaced instead. UNKNOWN and
            // other types are left alone.
            if (adType == AdType.INTERSTITIAL) {
                listener = loadField.get(adController);
                if (listener.getClass() == AdListenerProxy.class) {
                    // Already wrapped
                    return;
                }
                // One proxy fills slots l, m and n. It is built from the load listener only, so
                // display and video callbacks reach that object's implementations, if it has them.
                listenerProxy = new AdListenerProxy(listener, tracker);
                loadField.set(adController, listenerProxy);
                displayField.set(adController, listenerProxy);
                videoField.set(adController, listenerProxy);
            } else if (adType == AdType.REWARDED_VIDEO) {
                listener = loadField.get(adController);
                Field innerLoadField = SdkUtils.findInstanceField(listener, "b");
                Field innerDisplayField = SdkUtils.findInstanceField(listener, "c");
                Field innerClickField = SdkUtils.findInstanceField(listener, "d");
                Field innerVideoField = SdkUtils.findInstanceField(listener, "e");
                Object innerListener = innerLoadField.get(listener);
                if (innerListener instanceof AdListenerProxy) {
                    // Already wrapped
                    return;
                }
                listenerProxy = new AdListenerProxy(innerListener, tracker);
                innerLoadField.set(listener, listenerProxy);
                innerDisplayField.set(listener, listenerProxy);
                innerClickField.set(listener, listenerProxy);
                innerVideoField.set(listener, listenerProxy);
            }
        } catch (Exception ignored) {}
    }

    // Reads the ad type from the ad's raw server response
    public final AdType resolveAdType(Activity activity) {
        try {
            Field adControllerField = SdkUtils.findInstanceField(activity, "b");
            Object adController = adControllerField.get(activity);
            Field adField = SdkUtils.findSuperField(adController.getClass(), "a");
            Object ad = adField.get(adController);
            Field fullResponseField = SdkUtils.findField(AppLovinAdBase.class, "fullResponse");
            JSONObject fullResponse = (JSONObject) fullResponseField.get(ad);
            if (fullResponse.has("ad_type")) {
                String adTypeKey = fullResponse.getString("ad_type");
                AppLovinAdType adType = AppLovinAdType.fromString(adTypeKey);
                // REGULAR and AUTO_INCENTIVIZED count as interstitials, INCENTIVIZED as rewarded.
                // A missing key, any other type or a reflection or JSON failure gives UNKNOWN.
                if (adType == AppLovinAdType.REGULAR || adType == AppLovinAdType.AUTO_INCENTIVIZED) {
                    return AdType.INTERSTITIAL;
                } else if (adType == AppLovinAdType.INCENTIVIZED) {
                    return AdType.REWARDED_VIDEO;
                }
            }
        } catch (IllegalAccessException
                | JSONException
                | NoSuchFieldException ignored) {}
        return AdType.UNKNOWN;
    }
}
