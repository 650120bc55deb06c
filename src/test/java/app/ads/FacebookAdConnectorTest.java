/*
 * Checks how the library reports full-screen ads shown by AudienceNetworkActivity. The ad() helper
 * builds the activity with an intent and an empty AdViewHolder, and each test fills that holder
 * with views made by clickable() before show() creates the activity. The tests then click those
 * views and read two things: the events recorded by LibraryTestBase, and the names in
 * appCallbacks. A separate test checks FacebookAdUtils.resolveTargetUrl directly, and the last one
 * restarts the host with the SDK's VERSION_NAME changed and expects no AudienceActivityTracker.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facebook.connector.AudienceActivityTracker;
import app.facebook.connector.FacebookAdUtils;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.internal.AdController;
import com.facebook.ads.internal.AdDataBundle;
import com.facebook.ads.internal.AdViewHolder;
import com.facebook.ads.internal.CarouselCard;
import com.facebook.ads.internal.CloseButtonHolder;
import com.facebook.ads.internal.ContentView;
import com.facebook.ads.internal.ContentViewBase;
import com.facebook.ads.internal.ContentViewLayout;
import com.facebook.ads.internal.VideoPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FacebookAdConnectorTest extends LibraryTestBase {

    /** A view the SDK made clickable, with its own click listener. */
    public <T extends View> T clickable(T view, String name) {
        // Each click adds the given name to appCallbacks, so a test can check which of the SDK's
        // own handlers still ran and in what order, next to the events the library sent.
        view.setOnClickListener(v -> appCallbacks.add(name));
        return view;
    }

    /** Builds the SDK's activity for an ad of that view type; the caller fills the view holder. */
    public ActivityController<AudienceNetworkActivity> ad(String viewType, String adJson) {
        // buildActivity only constructs the activity; create() runs later in show(), which is why
        // the controller's fields can be filled here first.
        ActivityController<AudienceNetworkActivity> ad = Robolectric.buildActivity(AudienceNetworkActivity.class);
        AdDataBundle bundle = new AdDataBundle();
        bundle.A0D = adJson;
        AdController controller = ad.get().mAudienceNetworkActivityApi.A01;
        // The "placementId" extra is what the show event is expected to report as placement_id
        // ("placement-1").
        controller.A05 = new Intent().putExtra("placementId", "placement-1").putExtra("viewType", viewType)
                .putExtra("ad_data_bundle", bundle);
        // Starts empty; each test must set the content view A00 and a close button (A07 or A0C)
        // before show(), since the clicks in the tests go through those views.
        controller.A09 = new AdViewHolder();
        return ad;
    }

    public CloseButtonHolder closeButton(AudienceNetworkActivity activity) {
        CloseButtonHolder close = new CloseButtonHolder();
        close.A05 = clickable(new View(activity), "close");
        return close;
    }

    @Test
    public void aVideoInterstitialIsShownClickedAndDismissed() throws Exception {
        // The tracker is registered only after the SDK has initialised, so waiting here keeps the
        // show from happening before any listener exists.
        awaitListener(AudienceActivityTracker.class);
        ActivityController<AudienceNetworkActivity> ad = ad("INTERSTITIAL_NATIVE_VIDEO",
                "{\"fbad_command\":\"fbad://open_link?link=https%3A%2F%2Fshop.example\",\"video_url\":\"https://cdn.example/v.mp4\"}");
        AudienceNetworkActivity activity = ad.get();
        ContentView content = new ContentView();
        VideoPlayer player = new VideoPlayer();
        // The player gets a listener too but is never clicked, so "player" must not show up in
        // appCallbacks.
        player.A03 = clickable(new TextView(activity), "player");
        ((ContentViewBase) content).A05 = clickable(new TextView(activity), "cta");
        ((ContentViewLayout) content).A05 = player;
        // The same holder instance ad() created, filled after the activity is built but before it
        // is created.
        AdViewHolder holder = activity.mAudienceNetworkActivityApi.A01.A09;
        holder.A00 = content;
        holder.A07 = closeButton(activity);
        show(ad);

        ((ContentViewBase) content).A05.performClick();
        // Clicking the close button is what is expected to produce the onAdDismiss event.
        holder.A07.A05.performClick();

        // Expects exactly show, click and dismiss under one ad_guid, reported as an "interstitial"
        // even though the view type names native video.
        assertShowClickDismiss("onFullScreenAdShow", "facebook", "interstitial");
        JSONObject shown = events.get(0);
        assertEquals("placement-1", shown.getString("placement_id"));
        assertEquals("https://shop.example", shown.getString("target_id"));
        assertEquals("https://cdn.example/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").get(0));
        // Both clicks must still reach the app's own listeners, in the order they were made.
        assertEquals(List.of("cta", "close"), appCallbacks);
    }

    @Test
    public void imageAndCarouselAdsSendTheirEndCardUrls() throws Exception {
        awaitListener(AudienceActivityTracker.class);
        // An image ad has no video; its single image URL is expected as the only end card URL.
        ActivityController<AudienceNetworkActivity> image = ad("INTERSTITIAL_NATIVE_IMAGE",
                "{\"image\":{\"url\":\"https://cdn.example/image.png\"}}");
        ContentView content = new ContentView();
        ((ContentViewLayout) content).A05 = clickable(new TextView(image.get()), "cta");
        image.get().mAudienceNetworkActivityApi.A01.A09.A00 = content;
        image.get().mAudienceNetworkActivityApi.A01.A09.A07 = closeButton(image.get());
        show(image);
        ((TextView) ((ContentViewLayout) content).A05).performClick();

        // The middle card has no image, so end_card_urls is expected to skip it and hold the first
        // and third URLs in order.
        ActivityController<AudienceNetworkActivity> carousel = ad("INTERSTITIAL_NATIVE_CAROUSEL",
                "{\"carousel\":[{\"image\":{\"url\":\"https://cdn.example/1.png\"}},{\"title\":\"no image\"},"
                        + "{\"image\":{\"url\":\"https://cdn.example/3.png\"}}]}");
        AdViewHolder holder = carousel.get().mAudienceNetworkActivityApi.A01.A09;
        holder.A00 = new ContentView();
        // Carousel cards are children of holder.A05, and this ad type's close button goes in A0C
        // rather than A07.
        holder.A05 = new LinearLayout(carousel.get());
        CarouselCard card = new CarouselCard(carousel.get());
        card.A05 = clickable(new TextView(carousel.get()), "card");
        holder.A05.addView(card);
        holder.A0C = closeButton(carousel.get());
        show(carousel);
        card.A05.performClick();
        holder.A0C.A05.performClick();

        // Two ads in one test. Each shows and is clicked, but only the carousel's close button is
        // pressed, so there is a single dismissal at the end.
        assertEquals(List.of("onFullScreenAdShow", "onAdClick", "onFullScreenAdShow", "onAdClick", "onAdDismiss"), names);
        assertEquals("https://cdn.example/image.png", events.get(0).getJSONObject("creative").getJSONArray("end_card_urls").get(0));
        // JSONArray.toString escapes each slash as \/, hence the escaped form of the expected
        // array.
        assertEquals("[\"https:\\/\\/cdn.example\\/1.png\",\"https:\\/\\/cdn.example\\/3.png\"]",
                events.get(2).getJSONObject("creative").getJSONArray("end_card_urls").toString());
        assertEquals(List.of("cta", "card", "close"), appCallbacks);
    }

    @Test
    public void targetUrlsResolveFromTheAdCommand() {
        // The link parameter is decoded once: the inner %2520 becomes %20, not a space.
        assertEquals("https://shop.example/a%20b",
                FacebookAdUtils.resolveTargetUrl(Uri.parse("fbad://open_link?link=https%3A%2F%2Fshop.example%2Fa%2520b")));
        // Only the link parameter is used. The encoded &, = and + stay inside the result, and the
        // outer x=y is dropped.
        assertEquals("https://shop.example/?a=1&b=2+3", FacebookAdUtils.resolveTargetUrl(
                Uri.parse("fbad://open_link?link=https%3A%2F%2Fshop.example%2F%3Fa%3D1%26b%3D2%2B3&x=y")));
        // With no link parameter, the result is the command's host under an http scheme.
        assertEquals("http://open_link", FacebookAdUtils.resolveTargetUrl(Uri.parse("fbad://open_link")));
        // A store command resolves to store_url, or to store_url_web_fallback when that is the
        // only parameter given.
        assertEquals("market://details?id=com.example",
                FacebookAdUtils.resolveTargetUrl(Uri.parse("fbad://store?store_url=market%3A%2F%2Fdetails%3Fid%3Dcom.example")));
        assertEquals("https://web.example", FacebookAdUtils.resolveTargetUrl(
                Uri.parse("fbad://store?store_url_web_fallback=https%3A%2F%2Fweb.example")));
        // A non-fbad URL comes back unchanged, while an fbad host other than open_link or store
        // gives null.
        assertEquals("https://site.example/page", FacebookAdUtils.resolveTargetUrl(Uri.parse("https://site.example/page")));
        assertNull(FacebookAdUtils.resolveTargetUrl(Uri.parse("fbad://other")));
    }

    @Test
    public void anUnlistedSdkVersionLeavesAudienceNetworkOff() throws Exception {
        // restartWithUnlistedVersion puts the original value back in a finally block, so later
        // tests see the listed version again.
        restartWithUnlistedVersion(BuildConfig.class.getField("VERSION_NAME"));

        assertNull(listener(AudienceActivityTracker.class));
    }
}
