/*
 * Checks the session fields that the tracker in configStore adds to every reported event, and how
 * pausing and resuming the host activity decide whether a session goes on. Time is moved by taking
 * milliseconds off lastActivityTime between pause and resume, so no test has to wait.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import app.analytics.tracking.SessionTracker;

import org.json.JSONObject;
import org.junit.Test;

public class SessionTrackerTest extends LibraryTestBase {

    @Test
    public void everyEventCarriesTheSessionsBaseFields() throws Exception {
        showVungleAd(false, "https://store.example/app");

        // The ids user-1 and device-1 come from the test setup. game_id must be absent and ts must
        // be a number, since getLong throws otherwise.
        JSONObject event = events.get(0);
        assertEquals(host.get().getPackageName(), event.getString("bundle_id"));
        assertEquals("user-1", event.getString("gj_uid"));
        assertEquals("device-1", event.getString("device_id"));
        assertEquals(AdsManager.getInstance().configStore.sessionId, event.getString("session_id"));
        assertEquals("android", event.getString("platform"));
        assertFalse(event.has("game_id"));
        event.getLong("ts");
    }

    @Test
    public void aMinutePausedStartsANewSessionAndLessKeepsIt() {
        SessionTracker tracker = AdsManager.getInstance().configStore;
        String first = tracker.sessionId;

        host.pause();
        // 59,000 ms keeps the session on resume, while 60,000 ms starts a new one, which puts the
        // boundary at a full minute.
        tracker.lastActivityTime -= 59_000;
        host.resume();
        assertEquals(first, tracker.sessionId);

        host.pause();
        tracker.lastActivityTime -= 60_000;
        host.resume();
        assertNotEquals(first, tracker.sessionId);
    }

    @Test
    public void impressionsAreNumberedPerAdTypeAndRestartWithTheSession() throws Exception {
        // Events come in show/dismiss pairs: a at 0/1, b at 2/3 and rewarded c at 4/5, then d at 6
        // after a minute's pause. a and b count 1 and 2, c starts its own count at 1, the dismiss
        // at 5 carries no imp_seq, and d starts again at 1 in the new session.
        showVungleAd(false, "a").bus.onNext("end", null, "p");
        showVungleAd(false, "b").bus.onNext("end", null, "p");
        showVungleAd(true, "c").bus.onNext("end", null, "p");
        host.pause();
        AdsManager.getInstance().configStore.lastActivityTime -= 60_000;
        host.resume();
        showVungleAd(false, "d");

        assertEquals(1, events.get(0).getInt("imp_seq"));
        assertEquals(2, events.get(2).getInt("imp_seq"));
        assertEquals("rewarded_video", events.get(4).getString("ad_type"));
        assertEquals(1, events.get(4).getInt("imp_seq"));
        assertFalse(events.get(5).has("imp_seq"));
        assertEquals(1, events.get(6).getInt("imp_seq"));
    }
}
