package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.analytics.tracking.EventSender;
import app.analytics.tracking.EventUtils;
import app.util.LogLevel;

import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.presenter.LocalAdPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.TrackingServer;

/**
 * Runs the host app under Robolectric against the stand-in tracking server: it shows one stand-in
 * Vungle ad, clicks and dismisses it, and prints the bodies the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // DebugEventLogger prints each event with its name.
        ShadowLog.stream = System.out;
        // DEBUG is needed for DebugEventLogger's per-event lines to be logged, and
        // ShadowLog.stream sends Robolectric's captured log to stdout.
        EventUtils.logger = LogLevel.DEBUG;
        TrackingServer server = new TrackingServer();
        // The upload URL must be set before the host starts, because AdsManager.start creates the
        // EventSender.
        EventSender.uploadUrl = server.url("/tracking/ad-quality/bulk");
        // setup() runs create, start and resume. HostActivity.onCreate starts the library, which
        // has to happen before the ad activity is built so the dispatcher sees that activity being
        // created.
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();

        // The Vungle SDK's part: its activity shows an ad and reports it on its event bus.
        ActivityController<VungleActivity> ad = Robolectric.buildActivity(VungleActivity.class);
        LocalAdPresenter presenter = new LocalAdPresenter();
        presenter.placement = new Placement();
        presenter.advertisement = new Advertisement();
        presenter.advertisement.videoUrl = "https://cdn.example/video.mp4";
        presenter.advertisement.videoIdentifier = "creative-7";
        presenter.advertisement.ctaUrl = "https://store.example/app";
        ad.get().placementId = "level-end";
        ad.get().presenter = presenter;
        ad.create().start();
        // These are three bus events: a view, a click with "adClick", and an end. The wait loop
        // below expects three tracked events.
        ad.get().bus.onNext("adViewed", null, "level-end");
        ad.get().bus.onNext("open", "adClick", "level-end");
        ad.get().bus.onNext("end", null, "level-end");

        // Poll for up to 20000 ms. Idling the main looper runs posted work, and the sleep gives
        // uploads time. Events are recounted from every body on each pass because they may arrive
        // over several posts.
        long deadline = System.currentTimeMillis() + 20000;
        int events = 0;
        while (events < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            events = 0;
            for (String body : server.bodies)
                events += new org.json.JSONObject(body).getJSONArray("data").length();
        }
        for (String body : server.bodies)
            System.out.println("tracking server received: " + new org.json.JSONObject(body).toString(2));
        host.pause().stop().destroy();
        server.stop();
    }
}
