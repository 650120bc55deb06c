package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.chartboost.bridge.DelegateWrapper;
import ads.chartboost.bridge.ImpressionActivityTracker;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.impl.Asset;
import com.chartboost.sdk.impl.CallbackVisitor;
import com.chartboost.sdk.impl.ChartboostAd;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChartboostAdapterTest extends LibraryTestBase {

    public ChartboostAd showAd(ChartboostAd shown) {
        // The default app delegate records each click and dismissal with its location, so
        // forwarding can be checked.
        return showAd(shown, new ChartboostDelegate() {
            @Override
            public void didClickInterstitial(String location) { appCallbacks.add("click " + location); }

            @Override
            public void didDismissInterstitial(String location) { appCallbacks.add("dismiss " + location); }
        });
    }

    public ChartboostAd showAd(ChartboostAd shown, ChartboostDelegate appDelegate) {
        // The app delegate is set before the activity is shown, and show then replaces
        // Chartboost.delegate with the wrapper.
        Chartboost.setDelegate(appDelegate);
        ActivityController<CBImpressionActivity> ad = Robolectric.buildActivity(CBImpressionActivity.class);
        // The displayed ad is reached through the activity's field b, a CallbackVisitor, whose
        // field e holds the ad.
        ad.get().b = new CallbackVisitor();
        ad.get().b.e = shown;
        show(ad);
        return shown;
    }

    @Test
    public void aVideoInterstitialIsShownClickedAndDismissed() throws Exception {
        ChartboostAd shown = new ChartboostAd();
        // "Interstitial" gives ad_type interstitial, and "Rewarded" in the next test gives
        // rewarded_video.
        shown.c.b = "Interstitial";
        shown.m = "level-end";
        // A video/mp4 body asset gives creative_type video. The "{% ad_portrait %}" image asset
        // gives end_card_urls[0].
        shown.q.c.put("body", new Asset("video/mp4", null));
        shown.q.c.put("{% ad_portrait %}", new Asset("image", "https://cdn.example/portrait.png"));
        shown.q.d.put("{% video_link %}", "https://cdn.example/v.mp4");
        // q.k becomes target_id, q.h is parsed as JSON for creative_id, and m becomes placement_id
        // "level-end".
        shown.q.k = "https://click.example";
        shown.q.h = "{\"creative_id\":\"creative-1\"}";
        showAd(shown);

        // The test calls through Chartboost.delegate, which the show has replaced with the
        // wrapper.
        Chartboost.delegate.didClickInterstitial("level-end");
        Chartboost.delegate.didDismissInterstitial("level-end");

        assertTrue(Chartboost.delegate instanceof DelegateWrapper);
        assertShowClickDismiss("onFullScreenAdShow", "chartboost", "interstitial");
        JSONObject event = events.get(0);
        assertEquals("level-end", event.getString("placement_id"));
        assertEquals("https://click.example", event.getString("target_id"));
        assertEquals("creative-1", event.getString("creative_id"));
        assertEquals("https://cdn.example/portrait.png", event.getJSONObject("creative").getJSONArray("end_card_urls").get(0));
        assertEquals("video", event.getJSONObject("creative").getString("creative_type"));
        // The app's delegate received both calls, in order, with their locations.
        assertEquals(List.of("click level-end", "dismiss level-end"), appCallbacks);
    }

    @Test
    public void anHtmlRewardedAdTargetsItsImpressionTrackersBdl() throws Exception {
        ChartboostAd shown = new ChartboostAd();
        shown.c.b = "Rewarded";
        shown.m = "shop";
        // The HTML in p becomes creative_data.
        shown.p = "<html>ad</html>";
        shown.q.c.put("body", new Asset("html", null));
        // With no click URL set, target_id comes from this impression tracker's bdl query
        // parameter: "com.example.app".
        shown.q.d.put("{% imptrackers %}", "https://track.example/imp?x=1&bdl=com.example.app");
        shown.q.h = "{}";
        showAd(shown);

        Chartboost.delegate.didClickRewardedVideo("shop");
        Chartboost.delegate.didDismissRewardedVideo("shop");

        assertShowClickDismiss("onFullScreenAdShow", "chartboost", "rewarded_video");
        assertEquals("com.example.app", events.get(0).getString("target_id"));
        assertEquals("<html>ad</html>", events.get(0).getString("creative_data"));
    }

    @Test
    public void withoutAnAppDelegateClicksAndDismissalsAreStillSent() throws Exception {
        ChartboostAd shown = new ChartboostAd();
        shown.c.b = "Interstitial";
        shown.q.h = "{}";
        // No app delegate is set; the wrapper must still send the click and dismissal events.
        showAd(shown, null);

        Chartboost.delegate.didClickInterstitial("level-end");
        Chartboost.delegate.didDismissInterstitial("level-end");

        assertShowClickDismiss("onFullScreenAdShow", "chartboost", "interstitial");
    }

    @Test
    public void anUnlistedSdkVersionLeavesChartboostOff() throws Exception {
        // With an unlisted Chartboost.SDK_VERSION, the impression tracker is expected never to be
        // registered.
        restartWithUnlistedVersion(Chartboost.class.getField("SDK_VERSION"));

        assertNull(listener(ImpressionActivityTracker.class));
    }
}
