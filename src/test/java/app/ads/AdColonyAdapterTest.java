package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ads.network.adcolony.AdColonyActivityTracker;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdPage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdColonyAdapterTest extends LibraryTestBase {

    public AdColonyInterstitial showAd() throws Exception {
        // Waits until the tracker listener exists, so the activity created below is seen by it.
        awaitListener(AdColonyActivityTracker.class);
        // The metadata served here feeds the event: creativeUUID becomes creative_id "uuid-1", and
        // highQualityUrl becomes video_urls[0].
        server.pages.put("/meta/1", "{\"artifacts\":{\"videos\":{\"highQualityUrl\":\"https://cdn.example/v.mp4\"},"
                + "\"meta\":{\"creativeUUID\":\"uuid-1\"}}}");
        AdColonyInterstitial interstitial = new AdColonyInterstitial();
        // These values come back in the metadata event: "zone-1" as placement_id and the click URL
        // as target_id.
        interstitial.i = "zone-1";
        interstitial.j = "https://click.example";
        // Records the app's own callbacks, so the tests can check they still reach the app after
        // the library has hooked in. onRequestFilled is never fired here.
        interstitial.a = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) { appCallbacks.add("filled"); }

            @Override
            public void onClicked(AdColonyInterstitial ad) { appCallbacks.add("clicked"); }

            @Override
            public void onClosed(AdColonyInterstitial ad) { appCallbacks.add("closed"); }
        };
        ActivityController<AdColonyInterstitialActivity> ad = Robolectric.buildActivity(AdColonyInterstitialActivity.class);
        ad.get().m = interstitial;
        show(ad);
        return interstitial;
    }

    /** The SDK's page for the ad, whose info names the metadata's URL. */
    public void loadPage(AdColonyInterstitial interstitial, int rewardAmount) throws Exception {
        AdPage page = new AdPage();
        // Only the page's info carries the metadata URL, so no metadata event can be sent before
        // this runs. A reward_amount of 0 gives ad_type interstitial in the first test, and 5
        // gives rewarded_video in the second.
        page.L.b = new JSONObject().put("info", new JSONObject().put("reward_amount", rewardAmount)
                .put("metadata", new JSONObject().put("html5_tag", server.url("/meta/1"))));
        interstitial.b.c.put(1, page);
    }

    @Test
    public void anInterstitialsMetadataClickAndDismissalAreSent() throws Exception {
        AdColonyInterstitial interstitial = showAd();
        loadPage(interstitial, 0);
        // Blocks until the metadata has been fetched from the server and the event is sent.
        idleUntil(() -> names.contains("AdColony onResponse"));

        interstitial.a.onClicked(interstitial);
        interstitial.a.onClosed(interstitial);

        // Three events are expected: the metadata event, then the click, then the dismissal.
        assertShowClickDismiss("AdColony onResponse", "adcolony", "interstitial");
        JSONObject metadata = events.get(0);
        assertEquals("uuid-1", metadata.getString("creative_id"));
        assertEquals("https://click.example", metadata.getString("target_id"));
        assertEquals("zone-1", metadata.getString("placement_id"));
        assertEquals("https://cdn.example/v.mp4", metadata.getJSONObject("creative").getJSONArray("video_urls").get(0));
        assertEquals(List.of("clicked", "closed"), appCallbacks);
    }

    @Test
    public void aDismissalBeforeTheMetadataIsCarriedIntoItsEvent() throws Exception {
        AdColonyInterstitial interstitial = showAd();
        // The click and close fire before the page exists, so they cannot be sent as events of
        // their own yet.
        interstitial.a.onClicked(interstitial);
        interstitial.a.onClosed(interstitial);
        loadPage(interstitial, 5);
        idleUntil(() -> names.contains("AdColony onResponse"));

        // A second close after the metadata event adds no event, because names still holds only
        // the metadata event.
        interstitial.a.onClosed(interstitial);

        assertEquals(List.of("AdColony onResponse"), names);
        JSONObject metadata = events.get(0);
        assertEquals("rewarded_video", metadata.getString("ad_type"));
        // getLong throws when the key is absent, so these two calls check that the earlier click
        // and close were carried into the metadata event.
        metadata.getLong("click_ts");
        metadata.getLong("video_completed_ts");
    }

    @Test
    public void anUnlistedSdkVersionLeavesAdColonyOff() throws Exception {
        // Restarts with the SDK's version field set to a version not in the config, and the
        // tracker is then expected to be absent.
        restartWithUnlistedVersion(AdColony.class.getField("SDK_VERSION"));

        assertNull(listener(AdColonyActivityTracker.class));
    }
}
