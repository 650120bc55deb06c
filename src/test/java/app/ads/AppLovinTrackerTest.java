package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import ads.applovin.tracking.AdListenerProxy;
import ads.applovin.tracking.FullscreenLifecycleHook;
import ads.applovin.tracking.WebViewRedirectClient;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.adview.FullscreenAdController;
import com.applovin.impl.sdk.FullscreenAd;
import com.applovin.impl.sdk.RewardedListenerWrapper;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppLovinTrackerTest extends LibraryTestBase {

    /** The app's listener for every kind of callback. */
    public class AppListener implements AppLovinAdLoadListener, AppLovinAdDisplayListener,
            AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
        public void adReceived(AppLovinAd ad) { appCallbacks.add("received"); }
        public void failedToReceiveAd(int errorCode) { appCallbacks.add("failed"); }
        public void adDisplayed(AppLovinAd ad) { appCallbacks.add("displayed"); }
        public void adHidden(AppLovinAd ad) { appCallbacks.add("hidden"); }
        public void adClicked(AppLovinAd ad) { appCallbacks.add("clicked"); }
        public void videoPlaybackBegan(AppLovinAd ad) { appCallbacks.add("began"); }
        public void videoPlaybackEnded(AppLovinAd ad, double percent, boolean full) { appCallbacks.add("ended"); }
    }

    public static FullscreenAd ad(String adType, String video) throws Exception {
        // The ad type string decides the event's ad_type: REGULAR and AUTO_INCENTIVIZED give
        // interstitial, and INCENTIVIZED gives rewarded_video.
        FullscreenAd ad = new FullscreenAd();
        ad.fullResponse = new JSONObject().put("ad_type", adType).put("zone_id", "zone-1");
        ad.adObject = new JSONObject().put("ad_id", "creative-1").put("click_url", "https://click.example");
        // With an empty video, field a holds HTML, which anHtmlAdIsSentAsItsCreativeData expects
        // as creative_data with creative_type html. Otherwise a holds the end-card URL expected in
        // end_card_urls[0], and b supplies video_urls[0].
        ad.a = video.isEmpty() ? "<html>ad</html>" : "https://cdn.example/endcard.png";
        ad.b = video;
        return ad;
    }

    public AppLovinFullscreenActivity showAd(FullscreenAdController controller) {
        ActivityController<AppLovinFullscreenActivity> activity = Robolectric.buildActivity(AppLovinFullscreenActivity.class);
        // The controller is placed in the activity's field b before show runs the lifecycle.
        activity.get().b = controller;
        return show(activity);
    }

    public static WebResourceRequest navigation(String url) {
        // A main-frame GET with a user gesture and no redirect, as a tapped link in the ad's web
        // view would produce.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void anInterstitialIsShownNavigatedClickedAndDismissed() throws Exception {
        FullscreenAdController controller = new FullscreenAdController();
        controller.a = ad("REGULAR", "https://cdn.example/v.mp4");
        controller.l = new AppListener();
        AppLovinFullscreenActivity activity = showAd(controller);

        // Navigating after the ad is shown produces an extra updateClickURL event at index 1.
        activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, navigation("https://landing.example"));
        ((AppLovinAdClickListener) controller.m).adClicked(controller.a);
        ((AppLovinAdDisplayListener) controller.m).adHidden(controller.a);

        // The ad's web view is expected to have had its client replaced with
        // WebViewRedirectClient.
        assertTrue(activity.webView.getWebViewClient() instanceof WebViewRedirectClient);
        // The navigation event is removed from both lists, so the three remaining events fit
        // assertShowClickDismiss. Its target_id is the landing URL, and it shares the shown
        // event's ad_guid.
        assertEquals("updateClickURL", names.remove(1));
        JSONObject navigated = events.remove(1);
        assertEquals("https://landing.example", navigated.getString("target_id"));
        assertEquals(events.get(0).getString("ad_guid"), navigated.getString("ad_guid"));
        assertShowClickDismiss("onFullScreenAdShow", "applovin", "interstitial");
        JSONObject shown = events.get(0);
        assertEquals("zone-1", shown.getString("placement_id"));
        assertEquals("creative-1", shown.getString("creative_id"));
        assertEquals("https://click.example", shown.getString("target_id"));
        assertEquals("https://cdn.example/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").get(0));
        assertEquals("https://cdn.example/endcard.png", shown.getJSONObject("creative").getJSONArray("end_card_urls").get(0));
        // adDisplayed is never fired in this test, so only the click and the hide appear.
        assertEquals(List.of("clicked", "hidden"), appCallbacks);
    }

    @Test
    public void aListenerWithoutTheClickInterfaceStillHasItsClickReported() throws Exception {
        FullscreenAdController controller = new FullscreenAdController();
        controller.a = ad("REGULAR", "https://cdn.example/v.mp4");
        // This listener lacks AppLovinAdClickListener, yet the click fired through controller.m
        // must still be reported.
        class NoClickListener implements AppLovinAdLoadListener, AppLovinAdDisplayListener {
            public void adReceived(AppLovinAd ad) { appCallbacks.add("received"); }
            public void failedToReceiveAd(int errorCode) { appCallbacks.add("failed"); }
            public void adDisplayed(AppLovinAd ad) { appCallbacks.add("displayed"); }
            public void adHidden(AppLovinAd ad) { appCallbacks.add("hidden"); }
        }
        controller.l = new NoClickListener();
        showAd(controller);

        ((AppLovinAdClickListener) controller.m).adClicked(controller.a);
        ((AppLovinAdDisplayListener) controller.m).adHidden(controller.a);

        assertShowClickDismiss("onFullScreenAdShow", "applovin", "interstitial");
        // The app receives only hidden, because it has no click method to forward to.
        assertEquals(List.of("hidden"), appCallbacks);
    }

    @Test
    public void aRewardedAdHasTheListenersInsideTheSdksWrapperReplaced() throws Exception {
        FullscreenAdController controller = new FullscreenAdController();
        controller.a = ad("INCENTIVIZED", "https://cdn.example/v.mp4");
        RewardedListenerWrapper wrapper = new RewardedListenerWrapper();
        // The app's listener sits inside the SDK's rewarded wrapper rather than directly on the
        // controller.
        wrapper.b = new AppListener();
        controller.l = wrapper;
        showAd(controller);

        ((AppLovinAdClickListener) wrapper.d).adClicked(controller.a);
        ((AppLovinAdDisplayListener) wrapper.c).adHidden(controller.a);

        // After show, the wrapper's fields b and e are expected to hold AdListenerProxy instances.
        // The test fires the click through d and the hide through c.
        assertTrue(wrapper.b instanceof AdListenerProxy && wrapper.e instanceof AdListenerProxy);
        assertShowClickDismiss("onFullScreenAdShow", "applovin", "rewarded_video");
        assertEquals(List.of("clicked", "hidden"), appCallbacks);
    }

    @Test
    public void anHtmlAdIsSentAsItsCreativeData() throws Exception {
        FullscreenAdController controller = new FullscreenAdController();
        // AUTO_INCENTIVIZED with no video is expected to be reported as an interstitial HTML
        // creative.
        controller.a = ad("AUTO_INCENTIVIZED", "");
        controller.l = new AppListener();
        showAd(controller);

        JSONObject shown = events.get(0);
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("<html>ad</html>", shown.getString("creative_data"));
        assertEquals("html", shown.getJSONObject("creative").getString("creative_type"));
    }

    @Test
    public void anUnlistedSdkVersionLeavesAppLovinOff() throws Exception {
        // With an unlisted AppLovinSdk.VERSION, the lifecycle hook is expected never to be
        // registered.
        restartWithUnlistedVersion(AppLovinSdk.class.getField("VERSION"));

        assertNull(listener(FullscreenLifecycleHook.class));
    }
}
