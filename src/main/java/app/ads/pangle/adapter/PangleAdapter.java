/*
 * Tracks impressions, clicks and closes of Pangle full-screen and rewarded video ads. isAvailable
 * must succeed first, loading the network config; setup then starts a connector thread that reads
 * the SDK version and, for a supported one, registers AdActivityHook. That hook calls onImpression
 * when an ad activity starts, which attaches the touch overlay, reads ad details by reflection
 * according to a config rule, opens an AdSession in currentAd and sends onFullScreenAdShow. The
 * listener wrappers then call onClick and onClose, which report only while currentAd is set.
 */
package app.ads.pangle.adapter;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.ads.AdsManager;
import app.ads.config.ConfigData;
import ads.network.AdAdapter;
import ads.network.AdListener;
import ads.network.AdType;
import ads.overlay.TouchOverlay;
import app.analytics.tracking.SessionTracker;
import app.util.LooperThread;
import app.util.SdkUtils;

public class PangleAdapter extends AdAdapter implements AdListener {

	/**
	 * Set by SdkVersionChecker only once the SDK version is found supported; null before that.
	 */
	public AdActivityHook activityHook;
	public ConfigData config;

	/**
	 * The open ad session: created by the fill methods during onImpression, cleared by onClose,
	 * and gating both click and close reporting.
	 */
	public AdSession currentAd;
	public boolean initialized = false;
	public String sdkVersion;
	/**
	 * Attached to the ad activity on impression and detached on close; its position string goes
	 * into click events.
	 */
	public TouchOverlay clickTracker = new TouchOverlay();
	public Handler handler;
	public LooperThread connector;

	@Override
	public void setup() {
		if (!initialized) {
			return;
		}
		connector = new LooperThread("pangleconnector");
		// the version check runs on the connector thread and reports back through this handler
		handler = new Handler();
		connector.handler.post(new SdkVersionChecker(this));
	}

	@Override
	public void release() {
	}

	@Override
	public boolean isAvailable() {
		// check if Pangle API code is available
		if (SdkUtils.isClassAvailable("com.bytedance.sdk.openadsdk.TTAdSdk")) {
			// readAdField and the onFullScreenAdShow rule lookup both read this config, so they
			// depend on this call having run.
			config = AdsManager.getInstance().remoteConfig.getNetworkConfig("pangle");
			initialized = true;
			return true;
		}
		return false;
	}

	@Override
	public void onError(AdType adType, String errorText) {

	}

	@Override
	public void onImpression() {

		AdsManager adsManager = AdsManager.getInstance();
		SessionTracker tracker = adsManager.configStore;
		HashMap<String, Object> data = tracker.buildBaseParams();


		// track full screen ad show ("onFullScreenAdShow")
		// try to extract information from the pangle fullscreen activity and activity displays
		// there are "express" activities and "regular" activities
		// this is an interstitial or a rewarded video
		try {
			WeakReference<Activity> activityRef = activityHook.activityRef;
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			// If the activity was never recorded or is gone, the event is still sent with base
			// params only.
			if (activity != null) {
				// attach click tracker
				clickTracker.attach(activity);

				// The config value picks the extraction path per SDK version: "A" uses
				// fillRewardInfo, "B" uses fillFullScreenInfo, and any other value adds no ad
				// fields and opens no session.
				String rule = config.getValue("onFullScreenAdShow", sdkVersion);
				if (rule.equals("A")) {
					// RULE: A. ad info from the 'aT' field
					fillRewardInfo(data, activity);
				} else if (rule.equals("B")) {
					// RULE: B. ad info from the 'P' field
					fillFullScreenInfo(data, activity);
				}
			}
		} catch (Exception ex) {
		}
		// Sent even after a reflection failure; data then holds the base params plus whatever keys
		// were put before the exception.
		tracker.trackEvent("onFullScreenAdShow", data);
	}

	/**
	 * Writes the keys shared by show, click and close events; the session's type must already be
	 * set, since its label is read here.
	 */
	public final void fillAdInfo(HashMap<String, Object> data, AdSession adSession) {
		data.put("publisher_network", "pangle");
		data.put("ad_sdk", sdkVersion);
		data.put("ad_type", adSession.type.label);
		data.put("ad_guid", adSession.guid.toString().toLowerCase()); // this is a new one (so that we can differentiate the ad)
	}

	// collects ad and placement info for TTFullScreenVideoActivity and TTRewardVideoActivity via reflection
	public final void fillRewardInfo(HashMap<String, Object> data, Activity activity) throws IllegalAccessException, NoSuchFieldException {
		// it seems that ad detail info is stored in the field/object 'aT'
		Object adInfo = SdkUtils.findSuperField(activity.getClass(), "aT").get(activity);
		// Only the two regular activity classes match; an express activity under rule A leaves
		// currentAd as it was and adds no network or type keys.
		if (activity.getClass() == TTFullScreenVideoActivity.class) {
			currentAd = new AdSession();
			currentAd.type = AdType.INTERSTITIAL;
			fillAdInfo(data, currentAd);
		} else if (activity.getClass() == TTRewardVideoActivity.class) {
			currentAd = new AdSession();
			currentAd.type = AdType.REWARDED_VIDEO;
			fillAdInfo(data, currentAd);
		}
		data.put("revenue_ts", System.currentTimeMillis());
		// pull info from AdData
		Class<?> superclazz = adInfo.getClass().getSuperclass().getSuperclass();
		Field adDataField = SdkUtils.findSuperField(superclazz, "d");
		Object adData = adDataField.get(adInfo);
		Field materialField = SdkUtils.findInstanceField(adData, "A");
		Object material = materialField.get(adData);

		Field imageListField = SdkUtils.findInstanceField(material, "f");
		String imageList = (String) imageListField.get(material);
		Field videoUrlField = SdkUtils.findInstanceField(material, "g");
		String videoUrl = (String) videoUrlField.get(material);
		Field appDownloadUrlField = SdkUtils.findInstanceField(material, "h");
		String appDownloadUrl = (String) appDownloadUrlField.get(material);

		ArrayList<String> endCardUrls = new ArrayList<>();
		// Lists the image value, then the download value, skipping nulls; one non-null value gives
		// a one-element list, and the key is left out when both are null.
		if (imageList != null) endCardUrls.add(imageList);
		if (appDownloadUrl != null) endCardUrls.add(appDownloadUrl);
		if (endCardUrls.size() > 0) data.put("end_card_urls", endCardUrls);
		// creative_type is only set when a video value exists, so without one the key is absent.
		if (videoUrl != null) {
			data.put("video_urls", videoUrl);
			data.put("creative_type", "video");
		}
		Field slotField = SdkUtils.findInstanceField(adData, "N");
		AdSlot slot = (AdSlot) slotField.get(adData);
		data.put("placement_id", slot.getCodeId());
		Field idField = SdkUtils.findInstanceField(adData, "d");
		data.put("target_id", (String) idField.get(adData));
	}

	public final void fillFullScreenInfo(HashMap<String, Object> data, Activity activity) throws IllegalAccessException, NoSuchFieldException {
		Class<?> clazz = activity.getClass();
		String fullScreenAdInfoField = "P";
		// Express activities, full-screen or rewarded, hold the field on their superclass, so the
		// lookup starts there; a regular activity starts at its own class.
		if (AdActivityTypes.isFullScreenExpressActivity(activity)) {
			// this is an express activity - the info field is declared in the superclass
			clazz = activity.getClass().getSuperclass();
		} else if (AdActivityTypes.isRewardExpressActivity(activity)) {
			clazz = activity.getClass().getSuperclass();
		}
		Object adInfo = SdkUtils.findSuperField(clazz, fullScreenAdInfoField).get(activity);
		Class<?> adInfoClazz = adInfo.getClass().getSuperclass().getSuperclass();
		Field adInfoTypeField = SdkUtils.findSuperField(adInfoClazz, "d");
		String adInfoType = (String) adInfoTypeField.get(adInfo);
		currentAd = new AdSession();
		// Strings other than the two known ones give UNKNOWN, and the session is still opened.
		if (adInfoType.equals("fullscreen_interstitial_ad")) currentAd.type = AdType.INTERSTITIAL;
		else if (adInfoType.equals("rewarded_video")) currentAd.type = AdType.REWARDED_VIDEO;
		else currentAd.type = AdType.UNKNOWN;
		fillAdInfo(data, currentAd);
		data.put("revenue_ts", System.currentTimeMillis());
		// pull info from AdData
		Class<?> superclazz = adInfo.getClass().getSuperclass().getSuperclass();
		// This path reads the field named "c" at this level, where fillRewardInfo reads "d"; the
		// rest of the chain is the same.
		Field adDataField = SdkUtils.findSuperField(superclazz, "c");
		Object adData = adDataField.get(adInfo);
		Field materialField = SdkUtils.findInstanceField(adData, "A");
		Object material = materialField.get(adData);

		Field imageListField = SdkUtils.findInstanceField(material, "f");
		String imageList = (String) imageListField.get(material);
		Field videoUrlField = SdkUtils.findInstanceField(material, "g");
		String videoUrl = (String) videoUrlField.get(material);
		Field appDownloadUrlField = SdkUtils.findInstanceField(material, "h");
		String appDownloadUrl = (String) appDownloadUrlField.get(material);

		ArrayList<String> endCardUrls = new ArrayList<>();
		if (imageList != null) endCardUrls.add(imageList);
		if (appDownloadUrl != null) endCardUrls.add(appDownloadUrl);
		if (endCardUrls.size() > 0) data.put("end_card_urls", endCardUrls);
		if (videoUrl != null) {
			data.put("video_urls", videoUrl);
			data.put("creative_type", "video");
		}

		Field slotField = SdkUtils.findInstanceField(adData, "N");
		AdSlot slot = (AdSlot) slotField.get(adData);
		data.put("placement_id", slot.getCodeId());
		Field idField = SdkUtils.findInstanceField(adData, "d");
		data.put("target_id", (String) idField.get(adData));
	}

	/// ad was closed by user
	@Override
	public void onClose() {
		// Without an open session the close is ignored; clearing currentAd means a repeated close
		// sends nothing and later clicks are ignored until the next impression.
		if (currentAd != null) {
			AdsManager adsManager = AdsManager.getInstance();
			SessionTracker tracker = adsManager.configStore;
			HashMap<String, Object> data = tracker.buildBaseParams();
			fillAdInfo(data, currentAd);
			data.put("video_completed_ts", System.currentTimeMillis());
			tracker.trackEvent("onAdDismiss", data);
			// end the ad session aka ad imp.
			currentAd = null;
			// stop listening to click events
			clickTracker.detach();
		}
	}

	/// user clicked on ad
	@Override
	public void onClick() {
		// currentAd is left in place, so each click in the same session is tracked as its own
		// onAdClick event.
		if (currentAd != null) {
			AdsManager adsManager = AdsManager.getInstance();
			SessionTracker tracker = adsManager.configStore;
			HashMap<String, Object> data = tracker.buildBaseParams();
			fillAdInfo(data, currentAd);
			data.put("click_ts", System.currentTimeMillis());
			data.put("click_location", clickTracker.toParamString());
			tracker.trackEvent("onAdClick", data);
		}
	}
}
