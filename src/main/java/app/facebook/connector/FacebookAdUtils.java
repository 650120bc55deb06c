/*
 * Reads Audience Network ad details from a running ad activity by reflection. Most helpers start
 * from the activity's mAudienceNetworkActivityApi field, follow a field whose name the config
 * supplies for the SDK version, and from there reach the launching intent, its extras or the ad's
 * views. The view type string in the intent extras decides which fields to follow. Each helper
 * catches its own failures and returns null, false or whatever it collected so far.
 */
package app.facebook.connector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ads.network.AdListener;
import app.ads.config.ConfigData;
import app.util.SdkUtils;

public class FacebookAdUtils {
    /**
     * Video and rewarded video give two views, image gives one, and carousel gives one per child
     * of its view group. An exception part way through returns only the views added before it.
     */
    public static List<Object> getClickableViews(Activity activity, String version, ConfigData config) {
        List<Object> views = new ArrayList<>();
        try {
            Object activityApi = SdkUtils.findInstanceField(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adType =  SdkUtils.findInstanceField(activityApi, config.getValue("getAdTypeFromActivity", version)).get(activityApi);
            Object extraData = SdkUtils.findInstanceField(adType, "A09").get(adType);
            String viewType = FacebookAdUtils.getViewType(activity, version, config);

            if (viewType != null){
                Object adContentView = SdkUtils.findInstanceField(extraData, "A00").get(extraData);
                if (viewType.equals("INTERSTITIAL_NATIVE_VIDEO") || viewType.equals("REWARDED_VIDEO")){
                    views.add(SdkUtils.findSuperField(adContentView.getClass().getSuperclass(), "A05").get(adContentView));
                    Object videoPlayer = SdkUtils.findSuperField(adContentView.getClass(), "A05").get(adContentView);
                    views.add(SdkUtils.findSuperField(videoPlayer.getClass(), "A03").get(videoPlayer));

                } else if (viewType.equals("INTERSTITIAL_NATIVE_IMAGE")){
                    views.add(SdkUtils.findSuperField(adContentView.getClass(), "A05").get(adContentView));
                } else if (viewType.equals("INTERSTITIAL_NATIVE_CAROUSEL")){
                    ViewGroup viewGroup =  (ViewGroup) SdkUtils.findInstanceField(extraData, "A05").get(extraData);
                    if (viewGroup.getChildCount() > 0){
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            Object buttonWrapper = viewGroup.getChildAt(i);
                            views.add(SdkUtils.findSuperField(buttonWrapper.getClass().getSuperclass().getSuperclass(), "A05").get(buttonWrapper));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return views;
    }

    /**
     * Returns the ad view for the native video, rewarded video, image and carousel types, or null
     * for any other type or on failure; the carousel case reads a different container field from
     * the video and image cases.
     */
    public static Object getAdView(Activity activity, String version, ConfigData config) {
        Object view = null;
        try {
            Object activityApi = SdkUtils.findInstanceField(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adType =  SdkUtils.findInstanceField(activityApi, config.getValue("getAdTypeFromActivity", version)).get(activityApi);
            Object extraData = SdkUtils.findInstanceField(adType, "A09").get(adType);
            String viewType = FacebookAdUtils.getViewType(activity, version, config);

            if (viewType != null){
                if (viewType.equals("INTERSTITIAL_NATIVE_VIDEO") || viewType.equals("REWARDED_VIDEO")){
                    Object videoView = SdkUtils.findSuperField(extraData.getClass(), "A07").get(extraData);
                    view = SdkUtils.findInstanceField(videoView, "A05").get(videoView);
                } else if (viewType.equals("INTERSTITIAL_NATIVE_IMAGE")){
                    Object nativeView = SdkUtils.findSuperField(extraData.getClass(), "A07").get(extraData);
                    view = SdkUtils.findInstanceField(nativeView, "A05").get(nativeView);
                } else if (viewType.equals("INTERSTITIAL_NATIVE_CAROUSEL")){
                    Object nativeView = SdkUtils.findSuperField(extraData.getClass(), "A0C").get(extraData);
                    view = SdkUtils.findInstanceField(nativeView, "A05").get(nativeView);
                }
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Wraps the current click listener of each clickable view in a ClickReportListener that
     * reports to the given listener.
     */
    public static void attachClickListeners(Activity activity, AdListener listener, String version, ConfigData config) {
        try {
            List<Object> clickableViews = getClickableViews(activity, version, config);

            for (int i = 0; i < clickableViews.size(); i++) {
                // A view that is not a TextView throws here and, through the catch, ends wrapping
                // for all remaining views.
                TextView adBody = (TextView) clickableViews.get(i);
                if (adBody != null) {
                    Object listenerInfo = SdkUtils.findField(View.class, "mListenerInfo").get(adBody);
                    // A view that never had a listener has no listener info and is skipped.
                    if (listenerInfo == null) continue;
                    Field mOnClickListenerField = SdkUtils.findInstanceField(listenerInfo, "mOnClickListener");
                    View.OnClickListener delegate = (View.OnClickListener) mOnClickListenerField.get(listenerInfo);
                    // Comparing exact classes stops repeated calls, such as the end-card poller's,
                    // from stacking wrappers.
                    if (delegate == null || delegate.getClass() != ClickReportListener.class) {
                        mOnClickListenerField.set(listenerInfo, new ClickReportListener(listener, delegate));
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Maps an ad command URI to the destination it opens. Any scheme other than fbad is returned
     * unchanged as a string. For fbad, the open_link and store hosts are resolved from the query,
     * and any other host gives null. A null scheme, or an fbad URI with a null host, makes its
     * switch throw into the catch and also gives null.
     */
    public static String resolveTargetUrl(Uri url) {
        String targetUrl = null;
        try {
            String scheme = url.getScheme();
            String host = url.getHost();
            switch (scheme) {
                case "fbad":
                    switch (host) {
                        case "open_link":
                            // Swapping the fbad scheme for http lets java.net.URL parse the
                            // string; parseUrlQuery decodes each query value once.
                            URL openLinkUrl = new URL(String.valueOf(url).replaceFirst("fbad", "http"));
                            Map<String, List<String>> openLinkQueryParams = SdkUtils.parseUrlQuery(openLinkUrl);
                            // Without a link parameter the result is the rewritten http string,
                            // not the original fbad one.
                            targetUrl = String.valueOf(openLinkUrl);
                            if (openLinkQueryParams.containsKey("link")) {
                                targetUrl = openLinkQueryParams.get("link").get(0);
                            }
                            break;
                        case "store":
                            URL storeUrl = new URL(String.valueOf(url).replaceFirst("fbad", "http"));
                            Map<String, List<String>> storeQueryParams = SdkUtils.parseUrlQuery(storeUrl);
                            targetUrl = String.valueOf(storeUrl);
                            if (storeQueryParams.containsKey("store_url")){
                                targetUrl = storeQueryParams.get("store_url").get(0);
                            } else if (storeQueryParams.containsKey("store_url_web_fallback")){
                                targetUrl = storeQueryParams.get("store_url_web_fallback").get(0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    targetUrl = String.valueOf(url);
            }
        } catch (Exception e) {
        }
        return targetUrl;
    }


    /**
     * Returns the viewType extra of the intent that launched the ad, such as REWARDED_VIDEO, or
     * null when any step fails. Most other helpers call it, so each of them repeats this
     * reflective walk.
     */
    public static String getViewType(Activity activity, String version, ConfigData config) {
        String value = null;
        try {
            Object activityApi = SdkUtils.findInstanceField(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adType =  SdkUtils.findInstanceField(activityApi, config.getValue("getAdTypeFromActivity", version)).get(activityApi);
            Intent intent = (Intent) (SdkUtils.findInstanceField(adType,"A05").get(adType));
            value = intent.getExtras().get("viewType").toString();
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * The ad model is a JSON string inside a bundle whose extras key depends on the ad kind. Other
     * view types, and a string that isn't valid JSON, give null.
     */
    public static JSONObject getAdDataJson(Activity activity, String version, ConfigData config) {
        JSONObject adData = null;
        try {
            Object activityApi = SdkUtils.findInstanceField(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adType =  SdkUtils.findInstanceField(activityApi, config.getValue("getAdTypeFromActivity", version)).get(activityApi);
            Intent intent = (Intent) (SdkUtils.findInstanceField(adType,"A05").get(adType));
            Bundle extras = intent.getExtras();
            if (isInterstitialNative(activity, version, config)){
                Object adBundle = extras.get("ad_data_bundle");
                String adModel = (String) SdkUtils.findSuperField(adBundle.getClass(), "A0D").get(adBundle);
                adData = new JSONObject(adModel);
            }else if (isRewardedVideo(activity, version, config)) {
                Object adBundle = extras.get("rewardedVideoAdDataBundle");
                String adModel = (String) SdkUtils.findSuperField(adBundle.getClass(), "A0D").get(adBundle);
                adData = new JSONObject(adModel);
            }
        } catch (Exception e) {
        }

        return adData;
    }

    /**
     * True only for the three native interstitial view types; rewarded video is not one of them.
     */
    public static boolean isInterstitialNative(Activity activity, String version, ConfigData config) {
        String viewType = FacebookAdUtils.getViewType(activity, version, config);
        return viewType != null && (viewType.equals("INTERSTITIAL_NATIVE_VIDEO")
                || viewType.equals("INTERSTITIAL_NATIVE_IMAGE")
                || viewType.equals("INTERSTITIAL_NATIVE_CAROUSEL"));
    }

    public static boolean isRewardedVideo(Activity activity, String version, ConfigData config) {
        String viewType = FacebookAdUtils.getViewType(activity, version, config);
        return viewType != null && viewType.equals("REWARDED_VIDEO");
    }
}
