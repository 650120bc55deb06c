/*
 * Checks how the library reports ads shown in InterstitialActivity. show() waits for
 * OguryActivityListener and builds an OverlayState whose ad entry links through "ad-key" to a
 * loaded InterstitialAd carrying appListener. It then shows the activity. Tests fire clicks and
 * closes through loaded.a.e.b and compare the recorded events with appCallbacks. Other tests cover
 * a stop and restart that must not count as a second impression, an "optin_video" format reported
 * as rewarded video, and a restart with SDK_VERSION changed.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.ads.ogury.OguryActivityListener;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryAdListener;
import com.ogury.sdk.Ogury;

import io.presage.common.InterstitialAd;
import io.presage.common.OverlayState;
import io.presage.interstitial.ui.InterstitialActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OguryAdapterTest extends LibraryTestBase {

    /**
     * Records each callback the app receives; only "clicked" and "closed" are fired by these
     * tests.
     */
    public final OguryAdListener appListener = new OguryAdListener() {
        public void onAdLoaded() { appCallbacks.add("loaded"); }
        public void onAdDisplayed() { appCallbacks.add("displayed"); }
        public void onAdClicked() { appCallbacks.add("clicked"); }
        public void onAdClosed() { appCallbacks.add("closed"); }
        public void onAdError(OguryError error) { appCallbacks.add("error"); }
    };

    /**
     * Kept as a field so a test can stop and restart the same activity after show().
     */
    public ActivityController<InterstitialActivity> ad;

    /** Shows an ad of that format and returns the listener the SDK calls back. */
    public InterstitialAd show(String format) throws Exception {
        awaitListener(OguryActivityListener.class);
        ad = Robolectric.buildActivity(InterstitialActivity.class);
        OverlayState state = new OverlayState();
        // "ad-key" must match the key the loaded ad is stored under in state.i.b below, which
        // links the shown ad to its listener.
        state.w.b = "ad-key";
        state.w.n.a = "unit-1";
        // The format decides ad_type: "interstitial" stays "interstitial", while "optin_video"
        // becomes "rewarded_video".
        state.w.n.c = format;
        state.w.i = "https://click.example";
        state.w.c = "<html>ad</html>";
        state.w.h = "creative-1";
        InterstitialAd loaded = new InterstitialAd();
        // The tests fire callbacks through this field and expect both a library event and an
        // appCallbacks entry from each.
        loaded.a.e.b = appListener;
        state.i.b.put("ad-key", loaded);
        // The state is set before show() creates the activity.
        ad.get().b = state;
        show(ad);
        return loaded;
    }

    @Test
    public void anInterstitialIsShownClickedAndDismissed() throws Exception {
        InterstitialAd loaded = show("interstitial");

        loaded.a.e.b.onAdClicked();
        loaded.a.e.b.onAdClosed();

        // Expects show, click and dismiss under one ad_guid for the "ogury" network.
        assertShowClickDismiss("onFullScreenAdShow", "ogury", "interstitial");
        JSONObject shown = events.get(0);
        assertEquals("unit-1", shown.getString("placement_id"));
        assertEquals("https://click.example", shown.getString("target_id"));
        assertEquals("<html>ad</html>", shown.getString("creative_data"));
        assertEquals("html", shown.getJSONObject("creative").getString("creative_type"));
        assertEquals("creative-1", shown.getString("creative_id"));
        assertEquals(List.of("clicked", "closed"), appCallbacks);
    }

    @Test
    public void aReturnFromTheStoreIsNoSecondImpression() throws Exception {
        InterstitialAd loaded = show("interstitial");
        loaded.a.e.b.onAdClicked();

        // Stopping and restarting the same activity must not add a second onFullScreenAdShow, and
        // all four events must keep one ad_guid.
        ad.stop().restart();
        loaded.a.e.b.onAdClicked();
        loaded.a.e.b.onAdClosed();

        assertEquals(List.of("onFullScreenAdShow", "onAdClick", "onAdClick", "onAdDismiss"), names);
        String guid = events.get(0).getString("ad_guid");
        for (JSONObject event : events)
            assertEquals(guid, event.getString("ad_guid"));
    }

    @Test
    public void anOptinVideoIsARewardedVideo() throws Exception {
        // Only the reported type is checked for this format.
        show("optin_video");

        assertEquals("rewarded_video", events.get(0).getString("ad_type"));
    }

    @Test
    public void anUnlistedSdkVersionLeavesOguryOff() throws Exception {
        // The listener stays unregistered when SDK_VERSION holds a changed value at restart.
        restartWithUnlistedVersion(Ogury.class.getField("SDK_VERSION"));

        assertNull(listener(OguryActivityListener.class));
    }
}
