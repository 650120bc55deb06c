/*
 * Shows Vungle activities built by vungleAd and checks what the adapter reports. In each activity
 * the app's event listener is replaced by one that records every tag it receives. Tags fired on
 * the activity's bus decide the event: adViewed gives a show, open with adClick a click, and end a
 * dismiss. The target comes from the CTA URL, or for an incentivized ad from the ad's template
 * settings.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import ad.vungle.adapter.VungleActivityHook;
import ad.vungle.adapter.VungleAdapter;
import ads.network.Network;

import com.vungle.warren.BuildConfig;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.contract.AdContract;
import com.vungle.warren.ui.presenter.LocalAdPresenter;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class VungleAdapterTest extends LibraryTestBase {

    /**
     * bus is replaced before the activity is shown. onNext records the tag and onError records
     * error, so whatever the adapter passes on ends up in appCallbacks.
     */
    public ActivityController<VungleActivity> create(boolean incentivized, String ctaUrl) {
        ActivityController<VungleActivity> ad = vungleAd(incentivized, ctaUrl);
        ad.get().bus = new AdContract.AdvertisementPresenter.EventListener() {
            @Override
            public void onNext(String tag, String value, String placementId) {
                appCallbacks.add(tag);
            }

            @Override
            public void onError(VungleException exception, String placementId) {
                appCallbacks.add("error");
            }
        };
        return ad;
    }

    @Test
    public void anInterstitialIsShownClickedAndDismissed() throws Exception {
        VungleActivity activity = show(create(false, "https://store.example/app"));

        // The third argument is the placement id checked below; the value adClick is what turns
        // open into a click.
        activity.bus.onNext("adViewed", null, "placement-1");
        activity.bus.onNext("open", "adClick", "placement-1");
        activity.bus.onNext("end", null, "placement-1");

        assertShowClickDismiss("onFullScreenAdShow", "vungle", "interstitial");
        assertEquals("placement-1", events.get(0).getString("placement_id"));
        assertEquals("creative-1", events.get(0).getString("creative_id"));
        assertEquals("https://store.example/app", events.get(0).getString("target_id"));
        assertEquals("https://cdn.example/v.mp4", events.get(0).getJSONObject("creative").getJSONArray("video_urls").get(0));
        // Each tag still reaches the app's listener, in the order fired.
        assertEquals(List.of("adViewed", "open", "end"), appCallbacks);
    }

    @Test
    public void anIncentivizedAdTakesItsTargetFromTheTemplateSettings() throws Exception {
        // With an empty CTA URL, the template settings are the only source of the target.
        ActivityController<VungleActivity> ad = create(true, "");
        Advertisement advertisement = ((LocalAdPresenter) ad.get().presenter).advertisement;
        // The settings go on the presenter's advertisement before show, so they are in place when
        // the first adViewed is reported.
        advertisement.templateSettings.put("CTA_BUTTON_URL", "https://button.example");
        advertisement.templateSettings.put("EC_CTA_URL", "https://endcard.example");
        VungleActivity activity = show(ad);
        activity.bus.onNext("adViewed", null, "placement-1");

        // The target is read again at each adViewed: while EC_CTA_URL is present the end card URL
        // wins, and without it the button URL is used, as events 0 and 1 show.
        advertisement.templateSettings.remove("EC_CTA_URL");
        activity.bus.onNext("adViewed", null, "placement-1");

        assertEquals("rewarded_video", events.get(0).getString("ad_type"));
        assertEquals("https://endcard.example", events.get(0).getString("target_id"));
        assertEquals("https://button.example", events.get(1).getString("target_id"));
    }

    @Test
    public void anUnlistedSdkVersionLeavesVungleOff() throws Exception {
        restartWithUnlistedVersion(BuildConfig.class.getField("VERSION_NAME"));

        // An unlisted version leaves sdkDetected false and registers no hook.
        assertFalse(((VungleAdapter) AdsManager.getInstance().adapterRegistry.adapters.get(Network.VUNGLE)).sdkDetected);
        assertNull(listener(VungleActivityHook.class));
    }
}
