/*
 * Tests EventSender's batching and persistence. Queued events are posted together, with the
 * in-flight batch kept in the "request" file until it is answered. Pending events move to the
 * "tracking" file on pause and back into memory on resume. An unanswered batch left from an
 * earlier run is resent on start, and a failed post is retried after a backoff. The last test
 * checks that repeated reads leave no file open.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.analytics.tracking.EventSender;
import app.analytics.tracking.EventUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class EventSenderTest extends LibraryTestBase {

    public EventSender sender() {
        // Relies on AdsManager.start adding EventSender as the tracker's first listener.
        return (EventSender) AdsManager.getInstance().configStore.listeners.get(0);
    }

    /**
     * Sums the data array lengths over every body the server received.
     */
    public int receivedEvents() throws Exception {
        int count = 0;
        for (String body : server.bodies)
            count += new JSONObject(body).getJSONArray("data").length();
        return count;
    }

    @Test
    public void queuedEventsArePostedAsOneBatch() throws Exception {
        // The show plus this "end" gives two events, expected in one body. The second event
        // carries the first event's ad_guid.
        showVungleAd(false, "https://store.example/app").bus.onNext("end", null, "p");

        idleUntil(() -> server.bodies.size() > 0 && sender().request == null);
        JSONArray data = new JSONObject(server.bodies.get(0)).getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals(events.get(0).getString("ad_guid"), data.getJSONObject(1).getString("ad_guid"));
        // Once the post is answered and request is null, the "request" file is left holding "{}".
        assertEquals("{}", EventUtils.readFile("request"));
    }

    @Test
    public void queuedEventsGoToTheTrackingFileOnPauseAndComeBackOnResume() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network nothing is posted, so the shown event stays pending.
        shadowOf(cm).setActiveNetworkInfo(null);
        showVungleAd(false, "https://store.example/app");

        // Pausing moves the pending event to the "tracking" file and empties pendingEvents.
        host.pause();
        assertTrue(sender().pendingEvents.isEmpty());
        assertEquals(events.get(0).getString("ad_guid"),
                new JSONArray(EventUtils.readFile("tracking")).getJSONObject(0).getString("ad_guid"));

        // Resuming reads the event back into memory and leaves an empty JSON array in the file.
        host.resume();
        assertEquals(1, sender().pendingEvents.size());
        assertEquals(0, new JSONArray(EventUtils.readFile("tracking")).length());
    }

    @Test
    public void anUnansweredBatchIsResentAtTheNextStart() throws Exception {
        destroyHost();
        // Simulates a batch that was in flight when the previous run ended.
        EventUtils.writeFile("{\"data\":[{\"ad_guid\":\"left-over\"}]}", "request");

        startHostActivity();

        idleUntil(() -> server.bodies.size() > 0);
        assertEquals("left-over", new JSONObject(server.bodies.get(0)).getJSONArray("data")
                .getJSONObject(0).getString("ad_guid"));
    }

    @Test
    public void aFailedPostIsRetriedAfterItsBackoff() throws Exception {
        // The server fails one post. The sender counts the failure and sets a retryDelay from 500
        // up to, but not including, 1000, and the failed body is not recorded.
        server.failNext.set(1);
        showVungleAd(false, "https://store.example/app");

        idleUntil(() -> sender().failureCount == 1);
        assertTrue(sender().retryDelay >= 500 && sender().retryDelay < 1000);
        assertEquals(0, server.bodies.size());

        // The retry succeeds, failureCount returns to 0, and exactly one event arrives.
        idleUntil(() -> server.bodies.size() == 1 && sender().request == null);
        assertEquals(0, sender().failureCount);
        assertEquals(1, receivedEvents());
    }

    @Test
    public void readingTheSavedEventsLeavesNoFileOpen() throws Exception {
        EventUtils.writeFile("[]", "tracking");
        // Counts this process's open descriptors through Linux's /proc/self/fd. The margin of 50
        // allows unrelated descriptors while catching a leak of one per read over 100 reads.
        int open = new File("/proc/self/fd").list().length;

        for (int i = 0; i < 100; i++)
            EventUtils.readFile("tracking");

        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }
}
