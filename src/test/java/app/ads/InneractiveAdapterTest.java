/*
 * Checks how the library reports full-screen ads from InneractiveFullscreenAdActivity under the
 * network name "fyber". showAd() sets a recording app listener on a FullscreenController, attaches
 * the controller to the activity and shows it. Tests then fire callbacks through controller.c. One
 * test fills the ad through the spot content under u, another through the ad content under n; both
 * read placement, creative and target from the show event. A last test restarts with the SDK's
 * VERSION changed and expects no InneractiveActivityWatcher.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.ads.inneractive.InneractiveActivityWatcher;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.flow.AdContent;
import com.fyber.inneractive.sdk.flow.DisplayType;
import com.fyber.inneractive.sdk.flow.FullscreenController;
import com.fyber.inneractive.sdk.flow.SpotContent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InneractiveAdapterTest extends LibraryTestBase {

    public FullscreenController showAd(FullscreenController controller) {
        // The proxy records each callback's method name, so later calls through controller.c are
        // expected to yield both a library event and an appCallbacks entry.
        controller.c = appListener(InneractiveFullscreenAdEventsListener.class);
        ActivityController<InneractiveFullscreenAdActivity> ad = Robolectric.buildActivity(InneractiveFullscreenAdActivity.class);
        // The controller must be attached before show() creates the activity, because the show
        // event is built from it.
        ad.get().g = controller;
        show(ad);
        return controller;
    }

    @Test
    public void aSpotInterstitialIsShownClickedAndDismissed() throws Exception {
        FullscreenController controller = new FullscreenController();
        // With spot content in u, the display type is set in t; the second test uses v and n
        // instead.
        controller.t = new DisplayType("interstitial");
        controller.u = new SpotContent();
        controller.u.c.c = "https://cdn.example/v.mp4";
        controller.u.c.q.b = "spot-1";
        controller.u.c.r.a = "creative-1";
        controller.u.c.r.b = "https://click.example";
        // The end card and video URLs are expected back in the show event's creative arrays.
        controller.u.c.r.g.e = "https://cdn.example/endcard.png";
        showAd(controller);

        // A null argument is enough here; the test only checks that the click and dismissal are
        // recorded and passed on.
        controller.c.onAdClicked(null);
        controller.c.onAdDismissed(null);

        assertShowClickDismiss("onFullScreenAdShow", "fyber", "interstitial");
        JSONObject shown = events.get(0);
        assertEquals("spot-1", shown.getString("placement_id"));
        assertEquals("creative-1", shown.getString("creative_id"));
        assertEquals("https://click.example", shown.getString("target_id"));
        assertEquals("https://cdn.example/endcard.png", shown.getJSONObject("creative").getJSONArray("end_card_urls").get(0));
        assertEquals("https://cdn.example/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").get(0));
        // Only the two callbacks fired by hand reach the app, in order.
        assertEquals(List.of("onAdClicked", "onAdDismissed"), appCallbacks);
    }

    @Test
    public void anAdWithoutSpotTypeIsReadFromItsUnitConfig() throws Exception {
        FullscreenController controller = new FullscreenController();
        // A "rewarded" display type is expected to be reported with ad_type "rewarded_video".
        controller.v = new DisplayType("rewarded");
        controller.n = new AdContent();
        // The string in n.x is expected unchanged as creative_data.
        controller.n.x = "<vast/>";
        controller.n.z.h.b = "spot-2";
        controller.n.z.f.C = "https://click.example/2";
        controller.n.z.f.v.f = "creative-2";
        showAd(controller);

        JSONObject shown = events.get(0);
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("<vast/>", shown.getString("creative_data"));
        assertEquals("spot-2", shown.getString("placement_id"));
        assertEquals("https://click.example/2", shown.getString("target_id"));
        assertEquals("creative-2", shown.getString("creative_id"));
    }

    @Test
    public void anUnlistedSdkVersionLeavesFyberOff() throws Exception {
        // Changing VERSION before the restart must keep the watcher from being registered.
        restartWithUnlistedVersion(InneractiveAdManager.class.getField("VERSION"));

        assertNull(listener(InneractiveActivityWatcher.class));
    }
}
