package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.tracking.EventListener;
import app.analytics.tracking.EventSender;
import app.lifecycle.ActivityCallbacks;

import com.adcolony.sdk.AdColony;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.MoPub;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.presenter.LocalAdPresenter;
import com.ogury.sdk.Ogury;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.HostActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.TrackingServer;

/**
 * Starts the host app, and so the library, against the stand-in tracking server with every
 * stand-in SDK initialised, and records the events the session tracker sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTestBase {
    public TrackingServer server;
    public ActivityController<HostActivity> host;
    public final List<String> names = new ArrayList<>();
    public final List<JSONObject> events = new ArrayList<>();
    /** The callbacks that reached the app's own ad listeners. */
    public final List<String> appCallbacks = new ArrayList<>();

    /**
     * Pause and resume are ignored, and each event's name and data are stored at the same index.
     */
    public final EventListener recorder = new EventListener() {
        @Override
        public void onPaused() {
        }

        @Override
        public void onEvent(String eventName, JSONObject data) {
            names.add(eventName);
            events.add(data);
        }

        @Override
        public void onResumed() {
        }
    };

    @Before
    public void startHost() throws Exception {
        server = new TrackingServer();
        // Uploads go to the local tracking server started just above.
        EventSender.uploadUrl = server.url("/tracking/ad-quality/bulk");
        // Every SDK is marked initialised before the host starts, so each adapter finds its SDK
        // and can register its listener.
        MoPub.sSdkInitialized = true;
        AudienceNetworkAds.initialize(null);
        AdColony.configure(null);
        Ogury.start(null);
        TTAdSdk.init(null);
        // LocalBroadcastManager is a process-wide singleton: each test gets its own.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance create a new manager, so receivers
        // from an earlier test miss this test's broadcasts.
        instance.set(null, null);
        startHostActivity();
    }

    public void startHostActivity() {
        host = Robolectric.buildActivity(HostActivity.class).setup();
        // The recorder is added after setup, so only events sent from here on are recorded.
        AdsManager.getInstance().configStore.listeners.add(recorder);
    }

    /** Lets the adapters' SDK polling end, then destroys the host Activity. */
    public void destroyHost() throws InterruptedException {
        // The 1.5 s sleep lets background polling end, and idling then runs what it posted to the
        // main looper before the host goes away.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        host.pause().stop().destroy();
    }

    /** Restarts the library while an SDK stand-in reports an unlisted version. */
    public void restartWithUnlistedVersion(Field version) throws Exception {
        // The version fields are static, hence get and set on null; the listed value is kept so it
        // can be restored.
        Object listed = version.get(null);
        destroyHost();
        // "0.0.1" is taken as a version not on the list, so the adapter must stay off.
        version.set(null, "0.0.1");
        try {
            startHostActivity();
            // let any SDK polling and its registration finish
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The value is restored even if the restart throws, so later tests see the listed
            // version.
            version.set(null, listed);
        }
    }

    @After
    public void stopHost() {
        // A host already destroyed by destroyHost is not destroyed a second time.
        if (!host.get().isDestroyed())
            host.pause().stop().destroy();
        server.stop();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled every 20 ms for up to 20 s, idling the main looper each round so
        // posted work runs before each check.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The registered lifecycle listener of that type, or null. */
    public static <T> T listener(Class<T> type) {
        // The first registered listener of the type wins; null when none matches.
        for (ActivityCallbacks callbacks : AdsManager.getInstance().lifecycleDispatcher.listeners)
            if (type.isInstance(callbacks))
                return type.cast(callbacks);
        return null;
    }

    /** Waits for an adapter that registers its listener once its SDK has initialised. */
    public static <T> T awaitListener(Class<T> type) throws InterruptedException {
        idleUntil(() -> listener(type) != null);
        return listener(type);
    }

    public static <T extends Activity> T show(ActivityController<T> ad) {
        // The activity is created and started but never resumed; idling runs the posted work so
        // the show event is recorded before this returns.
        ad.create().start();
        shadowOf(Looper.getMainLooper()).idle();
        return ad.get();
    }

    /** The app's listener of that interface, recording each callback's name. */
    public <T> T appListener(Class<T> type) {
        // Every call on the proxy records its method name, even when the arguments are null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> appCallbacks.add(method.getName())));
    }

    /** Shows a stand-in Vungle ad and reports its impression on the SDK's bus, as the SDK would. */
    public static VungleActivity showVungleAd(boolean incentivized, String ctaUrl) {
        VungleActivity activity = show(vungleAd(incentivized, ctaUrl));
        // "placement-1" must match the placementId set in vungleAd.
        activity.bus.onNext("adViewed", null, "placement-1");
        return activity;
    }

    public static ActivityController<VungleActivity> vungleAd(boolean incentivized, String ctaUrl) {
        ActivityController<VungleActivity> ad = Robolectric.buildActivity(VungleActivity.class);
        LocalAdPresenter presenter = new LocalAdPresenter();
        presenter.placement = new Placement();
        presenter.placement.incentivized = incentivized;
        presenter.advertisement = new Advertisement();
        presenter.advertisement.videoUrl = "https://cdn.example/v.mp4";
        presenter.advertisement.videoIdentifier = "creative-1";
        presenter.advertisement.ctaUrl = ctaUrl;
        ad.get().placementId = "placement-1";
        ad.get().presenter = presenter;
        return ad;
    }

    /** Checks the show, click and dismissal of one ad: their names, network, type and one ad_guid. */
    public void assertShowClickDismiss(String showName, String network, String adType) throws Exception {
        // Exactly three events, in this order; the show's ad_guid must recur on the click and the
        // dismissal.
        assertEquals(List.of(showName, "onAdClick", "onAdDismiss"), names);
        String guid = events.get(0).getString("ad_guid");
        for (JSONObject event : events) {
            assertEquals(network, event.getString("publisher_network"));
            assertEquals(adType, event.getString("ad_type"));
            assertEquals(guid, event.getString("ad_guid"));
            assertEquals(true, event.has("ad_sdk"));
        }
        assertEquals(true, events.get(0).has("revenue_ts"));
        // The click location must start with "1,".
        assertEquals(true, events.get(1).getString("click_location").startsWith("1,"));
        assertEquals(true, events.get(2).has("video_completed_ts"));
    }
}
