/*
 * Checks how the library reports ads shown in MBRewardVideoActivity. ad() builds the activity with
 * a CampaignEx holding URLs and IDs and puts the given presenter in l.a.m. Each test sets a
 * recording app listener on the presenter, shows the ad, and fires a click and a close through
 * that listener. The presenter's class decides the reported type: the b.a presenter yields
 * "rewarded_video" and the interstitialvideo a.a presenter yields "interstitial". A last test
 * restarts with SDK_VERSION changed and expects no MintegralActivityWatcher.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.ads.mintegral.MintegralActivityWatcher;

import com.mbridge.adapter.custom.mopub.MBridgeCustomAdapterConfiguration;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MintegralAdapterTest extends LibraryTestBase {

    /** The app's listener, recording which callbacks reach it. */
    public ActivityController<MBRewardVideoActivity> ad(Object presenter, String packageName) {
        // The campaign and presenter are set on the built activity before show() creates it, so
        // they are in place when the show is reported.
        ActivityController<MBRewardVideoActivity> ad = Robolectric.buildActivity(MBRewardVideoActivity.class);
        CampaignEx campaign = new CampaignEx();
        // A non-empty package name becomes target_id; when it is empty, clickURL is used instead.
        campaign.packageName = packageName;
        campaign.clickURL = "https://click.example";
        campaign.campaignUnitId = "unit-1";
        campaign.videoUrlEncode = "https://cdn.example/v.mp4";
        campaign.id = "creative-1";
        campaign.iconUrl = "https://cdn.example/icon.png";
        campaign.imageUrl = "https://cdn.example/image.png";
        ad.get().q = campaign;
        // The presenter stored here carries the app listener the tests fire callbacks through.
        ad.get().l.a.m = presenter;
        return ad;
    }

    @Test
    public void aRewardedVideoIsShownClickedAndDismissed() throws Exception {
        com.mbridge.msdk.video.bt.module.b.a presenter = new com.mbridge.msdk.video.bt.module.b.a();
        presenter.a = appListener(RewardVideoListener.class);
        // The package name given here is expected back as target_id rather than the click URL.
        show(ad(presenter, "com.example.game"));

        presenter.a.onVideoAdClicked("p", "unit-1");
        // The reward arguments do not matter for the checks; the close is expected to produce
        // onAdDismiss.
        presenter.a.onAdClose(true, "coins", 5);

        assertShowClickDismiss("onFullScreenAdShow", "mintegral", "rewarded_video");
        JSONObject shown = events.get(0);
        assertEquals("com.example.game", shown.getString("target_id"));
        assertEquals("unit-1", shown.getString("placement_id"));
        assertEquals("creative-1", shown.getString("creative_id"));
        assertEquals("https://cdn.example/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").get(0));
        // The image URL is expected second in end_card_urls.
        assertEquals("https://cdn.example/image.png", shown.getJSONObject("creative").getJSONArray("end_card_urls").get(1));
        assertEquals(List.of("onVideoAdClicked", "onAdClose"), appCallbacks);
    }

    @Test
    public void anInterstitialWithoutPackageNameTargetsItsClickUrl() throws Exception {
        com.mbridge.msdk.interstitialvideo.a.a presenter = new com.mbridge.msdk.interstitialvideo.a.a();
        presenter.a = appListener(InterstitialVideoListener.class);
        // An empty package name makes target_id fall back to the campaign's clickURL.
        show(ad(presenter, ""));

        presenter.a.onVideoAdClicked("p", "unit-1");
        presenter.a.onAdClose(true);

        assertShowClickDismiss("onFullScreenAdShow", "mintegral", "interstitial");
        assertEquals("https://click.example", events.get(0).getString("target_id"));
        assertEquals(List.of("onVideoAdClicked", "onAdClose"), appCallbacks);
    }

    @Test
    public void anUnlistedSdkVersionLeavesMintegralOff() throws Exception {
        // The watcher stays unregistered when SDK_VERSION holds a changed value at restart.
        restartWithUnlistedVersion(MBridgeCustomAdapterConfiguration.class.getField("SDK_VERSION"));

        assertNull(listener(MintegralActivityWatcher.class));
    }
}
