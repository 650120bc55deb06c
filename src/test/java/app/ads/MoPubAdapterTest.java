/*
 * Checks how the library reports full-screen ads shown through MoPubFullscreenActivity and
 * announced on LocalBroadcastManager. show() waits for MoPubActivityTracker, runs the activity
 * with an AdData extra and then broadcasts the show action synchronously. The ad response behind
 * the event comes from different places: an interstitial adapter's load listener, or the rewarded
 * manager's loader for the ad unit. The target comes from the VAST config or from JSON inside an
 * HTML payload. Other tests cover a banner error sent with no ad session and a restart with
 * SDK_VERSION changed, after which sdkFound is false.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.network.AdType;
import ads.network.Network;
import app.ads.mopub.MoPubActivityTracker;
import app.ads.mopub.MoPubAdapter;

import com.mopub.common.MoPub;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdLoaderRewardedAd;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.EventForwardingBroadcastReceiver;
import com.mopub.mobileads.FullscreenAdAdapter;
import com.mopub.mobileads.MoPubFullscreenActivity;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MoPubAdapterTest extends LibraryTestBase {

    /**
     * Country, ad unit and publisher revenue (0.0125) set here are expected back in the show
     * event.
     */
    public static AdResponse response(String adUnit) {
        AdResponse response = new AdResponse();
        response.impressionData = new ImpressionData();
        response.impressionData.country = "FR";
        response.impressionData.adUnitId = adUnit;
        response.impressionData.publisherRevenue = 0.0125;
        return response;
    }

    /**
     * "creative-1" is expected as creative_id; fullAdType decides the creative_type ("vast" gives
     * "video").
     */
    public static AdData adData(String fullAdType, boolean rewarded) {
        AdData data = new AdData();
        data.adUnit = "unit-1";
        data.rewarded = rewarded;
        data.fullAdType = fullAdType;
        data.dspCreativeId = "creative-1";
        return data;
    }

    /** The SDK shows the ad: its activity runs with the ad data, then it broadcasts the show. */
    public void show(AdData data) throws Exception {
        // The tracker must be registered before the show broadcast, since a synchronous broadcast
        // only reaches receivers that already exist.
        awaitListener(MoPubActivityTracker.class);
        Intent intent = new Intent(host.get(), MoPubFullscreenActivity.class).putExtra("com_mopub_ad_data", data);
        // The ad data travels in the "com_mopub_ad_data" extra; the activity is created and
        // started before the show is broadcast.
        Robolectric.buildActivity(MoPubFullscreenActivity.class, intent).create().start();
        broadcast("show");
    }

    public void broadcast(String action) {
        // sendBroadcastSync dispatches to every matching receiver before returning, so the events
        // are already recorded when the asserts run.
        LocalBroadcastManager.getInstance(host.get()).sendBroadcastSync(new Intent("com.mopub.action.fullscreen." + action));
    }

    @Test
    public void aVastInterstitialIsShownClickedAndDismissed() throws Exception {
        FullscreenAdAdapter adAdapter = new FullscreenAdAdapter();
        adAdapter.mLoadListener = new AdViewController();
        adAdapter.mLoadListener.mAdResponse = response("unit-1");
        // The SDK's own forwarding receiver is registered beside the library's. The interstitial's
        // AdResponse, and with it the country and revenue, is reached through its adapter's
        // mLoadListener.
        EventForwardingBroadcastReceiver sdkReceiver = new EventForwardingBroadcastReceiver(adAdapter, 7L);
        LocalBroadcastManager.getInstance(host.get()).registerReceiver(sdkReceiver, sdkReceiver.getIntentFilter());
        AdData data = adData("vast", false);
        // clickthrough_url is expected as target_id and network_media_file_url as the first video
        // URL.
        data.vastVideoConfigString = "{\"clickthrough_url\":\"https://click.example\",\"network_media_file_url\":\"https://cdn.example/v.mp4\"}";

        show(data);
        broadcast("click");
        broadcast("dismiss");

        // MoPub's show event is named "Ads Show" rather than onFullScreenAdShow.
        assertShowClickDismiss("Ads Show", "mopub", "interstitial");
        JSONObject shown = events.get(0);
        assertEquals("FR", shown.getString("country"));
        assertEquals("unit-1", shown.getString("placement_id"));
        assertEquals(0.0125, shown.getDouble("revenue"), 0);
        assertEquals("creative-1", shown.getString("creative_id"));
        assertEquals("https://click.example", shown.getString("target_id"));
        assertEquals("video", shown.getJSONObject("creative").getString("creative_type"));
        assertEquals("https://cdn.example/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").get(0));
        // creative_data is parsed back and the \/ escapes that JSONObject.toString adds are undone
        // before comparing with the original config string.
        assertEquals(data.vastVideoConfigString, new JSONObject(shown.getString("creative_data")).toString().replace("\\/", "/"));
    }

    @Test
    public void aRewardedAdTakesItsResponseFromTheRewardedLoaders() throws Exception {
        // A fresh manager singleton, so the only loader it holds is the one registered below under
        // "unit-1".
        MoPubRewardedVideoManager.sInstance = new MoPubRewardedVideoManager();
        AdLoaderRewardedAd loader = new AdLoaderRewardedAd();
        // For a rewarded ad, placement_id is expected to come from this loader's response
        // ("unit-rewarded"), not from AdData's "unit-1".
        loader.mLastDeliveredResponse = response("unit-rewarded");
        MoPubRewardedVideoManager.sInstance.rewardedAdsLoaders.mAdUnitToAdLoader.put("unit-1", loader);
        AdData data = adData("json", true);
        // A "json" ad's payload is expected unchanged as creative_data.
        data.adPayload = "{\"native\":true}";

        show(data);

        JSONObject shown = events.get(0);
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("unit-rewarded", shown.getString("placement_id"));
        assertEquals("{\"native\":true}", shown.getString("creative_data"));
        assertEquals("json", shown.getJSONObject("creative").getString("creative_type"));
    }

    @Test
    public void anHtmlAdTakesItsTargetFromThePayloadsJson() throws Exception {
        AdData data = adData("html", false);
        // The target is read from the clickConfig JSON passed to decodeURIComponent, with its
        // percent-encoded URL decoded.
        data.adPayload = "<script>var c = JSON.parse(decodeURIComponent('{\"clickConfig\":{\"clickthroughURL\":"
                + "{\"url\":\"https%3A%2F%2Fclick.example%2Fhtml\"}}}'));</script>";

        show(data);

        JSONObject shown = events.get(0);
        assertEquals("https://click.example/html", shown.getString("target_id"));
        assertEquals("html", shown.getJSONObject("creative").getString("creative_type"));
        assertEquals(data.adPayload, shown.getString("creative_data"));
        // No AdResponse is set up in this test, so the show event is expected to carry no
        // placement_id.
        assertFalse(shown.has("placement_id"));
    }

    @Test
    public void aBlockThatCannotBeDecodedLeavesTheOthersRead() throws Exception {
        AdData data = adData("html", false);
        // "50% off" has a percent sign not followed by two hex digits, so that block cannot be
        // percent-decoded. The clickConfig block after it is still expected to give the target.
        data.adPayload = "<script>var c = JSON.parse(decodeURIComponent('{\"text\":\"50% off\"}{\"clickConfig\":"
                + "{\"clickthroughURL\":{\"url\":\"https%3A%2F%2Fclick.example%2Fhtml\"}}}'));</script>";

        show(data);

        assertEquals("https://click.example/html", events.get(0).getString("target_id"));
    }

    @Test
    public void aBannerErrorIsSentWithoutAnAdSession() throws Exception {
        awaitListener(MoPubActivityTracker.class);
        // The adapter is looked up in the registry by Network.MOPUB.
        MoPubAdapter adapter = (MoPubAdapter) AdsManager.getInstance().adapterRegistry.adapters.get(Network.MOPUB);

        adapter.onError(AdType.BANNER, "https://landing.example");

        // A banner error is sent as a lone "updateClickURL" event with no ad_guid, because no show
        // has started a session.
        assertEquals(List.of("updateClickURL"), names);
        assertEquals("mopub", events.get(0).getString("publisher_network"));
        assertEquals("https://landing.example", events.get(0).getString("target_id"));
        assertFalse(events.get(0).has("ad_guid"));
    }

    @Test
    public void anUnlistedSdkVersionLeavesMoPubOff() throws Exception {
        restartWithUnlistedVersion(MoPub.class.getField("SDK_VERSION"));

        // The changed version is expected both to clear sdkFound and to keep the tracker from
        // registering.
        assertFalse(((MoPubAdapter) AdsManager.getInstance().adapterRegistry.adapters.get(Network.MOPUB)).sdkFound);
        assertNull(listener(MoPubActivityTracker.class));
    }
}
