/*
 * Drives the Pangle adapter through video activities built with Robolectric and checks the events
 * it reports. showAd fills both of the activity's ad-info fields, gives the activity an app
 * listener and shows it. Each test then fires that listener's callbacks and compares the recorded
 * events with adData's values and with the callbacks the app listener still received. SDK_VERSION
 * is a static shared by all tests, so a test that changes it also restores it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.ads.pangle.adapter.AdActivityHook;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;
import com.bytedance.sdk.openadsdk.core.AdData;
import com.bytedance.sdk.openadsdk.core.AdInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PangleAdapterTest extends LibraryTestBase {

    /**
     * Each value here is checked by a test: the slot id comes back as placement_id, d as
     * target_id, g as the first video URL and h as the second end card URL.
     */
    public static AdData adData() {
        AdData data = new AdData();
        data.A.f = "https://cdn.example/image.png";
        data.A.g = "https://cdn.example/v.mp4";
        data.A.h = "https://store.example/app";
        data.N = new AdSlot("slot-1");
        data.d = "https://click.example";
        return data;
    }

    /** The ad info as newer SDK versions (rule B) hold it: its type in d, its data in c. */
    public static AdInfo ruleB(String type) {
        AdInfo info = new AdInfo();
        // The tests read this type back: fullscreen_interstitial_ad is reported as interstitial
        // and rewarded_video as rewarded_video.
        info.d = type;
        info.c = adData();
        return info;
    }

    public <T extends TTBaseVideoActivity> T showAd(Class<T> type, AdInfo info) throws Exception {
        // The adapter's hook is fetched first, so the activity is only built once that hook
        // exists.
        awaitListener(AdActivityHook.class);
        ActivityController<T> ad = Robolectric.buildActivity(type);
        // Both fields get the same info, so the activity carries it wherever the running version's
        // rule looks: aT for older SDK versions, P for newer ones.
        ad.get().aT = info;
        ad.get().P = info;
        // The express activity subclasses TTFullScreenVideoActivity, so it takes this branch; a
        // class that is neither would fail the cast to TTRewardVideoActivity.
        if (ad.get() instanceof TTFullScreenVideoActivity)
            ((TTFullScreenVideoActivity) ad.get()).Y = appListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener.class);
        else
            ((TTRewardVideoActivity) ad.get()).Z = appListener(TTRewardVideoAd.RewardAdInteractionListener.class);
        return show(ad);
    }

    @Test
    public void aFullScreenAdIsShownClickedAndDismissed() throws Exception {
        // No onAdShow is fired here, yet events.get(0) is the show event, so the show is reported
        // without that callback.
        TTFullScreenVideoActivity activity = showAd(TTFullScreenVideoActivity.class, ruleB("fullscreen_interstitial_ad"));

        activity.Y.onAdVideoBarClick();
        activity.Y.onAdClose();

        assertShowClickDismiss("onFullScreenAdShow", "pangle", "interstitial");
        JSONObject shown = events.get(0);
        assertEquals("slot-1", shown.getString("placement_id"));
        assertEquals("https://click.example", shown.getString("target_id"));
        assertEquals("https://cdn.example/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").get(0));
        assertEquals("https://store.example/app", shown.getJSONObject("creative").getJSONArray("end_card_urls").get(1));
        // The adapter sits between the SDK and the app's listener, and each callback must still
        // reach that listener in the order fired.
        assertEquals(List.of("onAdVideoBarClick", "onAdClose"), appCallbacks);
    }

    @Test
    public void anOlderSdkVersionReadsARewardedAdUnderItsOwnRule() throws Exception {
        destroyHost();
        TTAdSdk.SDK_VERSION = "4.3.0.8";
        try {
            startHostActivity();
            AdInfo info = new AdInfo();
            // Under the older rule, d holds the ad data itself and no type string, so
            // rewarded_video below can only come from the reward activity class.
            info.d = adData();
            TTRewardVideoActivity activity = showAd(TTRewardVideoActivity.class, info);
            activity.Z.onAdVideoBarClick();
            activity.Z.onAdClose();
        } finally {
            TTAdSdk.SDK_VERSION = "4.5.0.4";
        }

        assertShowClickDismiss("onFullScreenAdShow", "pangle", "rewarded_video");
        // ad_sdk reports the version set above, not the default.
        assertEquals("4.3.0.8", events.get(0).getString("ad_sdk"));
        assertEquals("slot-1", events.get(0).getString("placement_id"));
    }

    @Test
    public void anExpressActivityReadsItsAdFromTheClassAbove() throws Exception {
        // The Express class declares no fields of its own, so Y and the ad info come from the
        // classes above it. Under rule B the type string decides ad_type, so this full-screen
        // activity reports rewarded_video.
        TTFullScreenExpressVideoActivity activity = showAd(TTFullScreenExpressVideoActivity.class, ruleB("rewarded_video"));
        activity.Y.onAdClose();

        assertEquals("rewarded_video", events.get(0).getString("ad_type"));
        assertEquals("https://click.example", events.get(0).getString("target_id"));
        // Only a close is fired, so the dismiss comes right after the show at index 0, with no
        // click between them.
        assertEquals("onAdDismiss", names.get(1));
    }

    @Test
    public void anUnlistedSdkVersionLeavesPangleOff() throws Exception {
        // With a version outside the adapter's list, its hook is never registered, so the lookup
        // gives null.
        restartWithUnlistedVersion(TTAdSdk.class.getField("SDK_VERSION"));

        assertNull(listener(AdActivityHook.class));
    }
}
