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
import com.vungle.warren.model.Placement;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.contract.AdContract;
import com.vungle.warren.ui.presenter.LocalAdPresenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VungleAdapterTest extends LibraryTestBase {

    public final List<String> sdkBus = new ArrayList<>();

    public ActivityController<VungleActivity> create(boolean incentivized, String ctaUrl) {
        ActivityController<VungleActivity> ad = Robolectric.buildActivity(VungleActivity.class);
        LocalAdPresenter presenter = new LocalAdPresenter();
        presenter.placement = new Placement();
        presenter.placement.incentivized = incentivized;
        presenter.advertisement = new Advertisement();
        presenter.advertisement.videoUrl = "https://cdn.example/v.mp4";
        presenter.advertisement.videoIdentifier = "creative-9";
        presenter.advertisement.ctaUrl = ctaUrl;
        ad.get().placementId = "placement-9";
        ad.get().presenter = presenter;
        ad.get().bus = new AdContract.AdvertisementPresenter.EventListener() {
            @Override
            public void onNext(String tag, String value, String placementId) {
                sdkBus.add(tag);
            }

            @Override
            public void onError(VungleException exception, String placementId) {
                sdkBus.add("error");
            }
        };
        return ad;
    }

    @Test
    public void anInterstitialIsShownClickedAndDismissed() throws Exception {
        VungleActivity activity = show(create(false, "https://store.example/app"));

        activity.bus.onNext("adViewed", null, "placement-9");
        activity.bus.onNext("open", "adClick", "placement-9");
        activity.bus.onNext("end", null, "placement-9");

        assertShowClickDismiss("onFullScreenAdShow", "vungle", "interstitial");
        assertEquals("placement-9", events.get(0).getString("placement_id"));
        assertEquals("creative-9", events.get(0).getString("creative_id"));
        assertEquals("https://store.example/app", events.get(0).getString("target_id"));
        assertEquals("https://cdn.example/v.mp4", events.get(0).getJSONObject("creative").getJSONArray("video_urls").get(0));
        assertEquals(List.of("adViewed", "open", "end"), sdkBus);
    }

    @Test
    public void anIncentivizedAdTakesItsTargetFromTheTemplateSettings() throws Exception {
        ActivityController<VungleActivity> ad = create(true, "");
        Advertisement advertisement = ((LocalAdPresenter) ad.get().presenter).advertisement;
        advertisement.templateSettings.put("CTA_BUTTON_URL", "https://button.example");
        advertisement.templateSettings.put("EC_CTA_URL", "https://endcard.example");
        VungleActivity activity = show(ad);
        activity.bus.onNext("adViewed", null, "placement-9");

        advertisement.templateSettings.remove("EC_CTA_URL");
        activity.bus.onNext("adViewed", null, "placement-9");

        assertEquals("rewarded_video", events.get(0).getString("ad_type"));
        assertEquals("https://endcard.example", events.get(0).getString("target_id"));
        assertEquals("https://button.example", events.get(1).getString("target_id"));
    }

    @Test
    public void anUnlistedSdkVersionLeavesVungleOff() throws Exception {
        restartWithUnlistedVersion(BuildConfig.class.getField("VERSION_NAME"));

        assertFalse(((VungleAdapter) AdsManager.getInstance().adapterRegistry.adapters.get(Network.VUNGLE)).sdkDetected);
        assertNull(listener(VungleActivityHook.class));
    }
}
